// Stand-in for an outside library type, written from this project's calls (see README).
package com.appjangle.api;

import java.util.ArrayList;

/**
 * The child links of a node, in order.
 */
public class LinkList extends ArrayList<Link>
{

	private static final long serialVersionUID = 1L;
}
