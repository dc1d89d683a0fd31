// Stand-in for an outside library type, written from this project's calls (see README).
package com.appjangle.api;

import java.util.ArrayList;
import java.util.List;

import nx.core.Addressable;

/**
 * A node of the store: its URI, its value (may be null) and the URIs its child links point to.
 */
public class Node implements Addressable
{

	private final String uri;

	Object value;

	final List<String> links = new ArrayList<String>();

	public String uri()
	{
		return uri;
	}

	public Object value()
	{
		return value;
	}

	@Override
	public String getURI()
	{
		return uri;
	}

	public Node(final String uri, final Object value)
	{
		this.uri = uri;
		this.value = value;
	}
}
