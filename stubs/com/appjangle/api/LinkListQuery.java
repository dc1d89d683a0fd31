// Stand-in for an outside library type, written from this project's calls (see README).
package com.appjangle.api;

import delight.functional.Closure;

import io.nextweb.promise.exceptions.ExceptionListener;
import io.nextweb.promise.exceptions.UndefinedListener;

/**
 * Query for the child links of a node.
 */
public class LinkListQuery
{

	private final Client client;

	private final Link link;

	public void catchUndefined(final UndefinedListener listener)
	{
		link.catchUndefined(listener);
	}

	public void catchExceptions(final ExceptionListener listener)
	{
		link.catchExceptions(listener);
	}

	/**
	 * Hands on the node's child links in order, or tells the undefined listener when no node is
	 * stored.
	 */
	public void get(final Closure<LinkList> closure)
	{
		link.get(new Closure<Node>()
		{

			@Override
			public void apply(final Node node)
			{
				final LinkList children = new LinkList();
				for (final String target : node.links) {
					children.add(new Link(client, target));
				}
				closure.apply(children);
			}
		});
	}

	LinkListQuery(final Client client, final Link link)
	{
		this.client = client;
		this.link = link;
	}
}
