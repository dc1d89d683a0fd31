// Stand-in for an outside library type, written from this project's calls (see README).
package com.appjangle.api;

import com.ononedb.nextweb.OnedbNextwebEngine;

import delight.concurrency.Concurrency;
import delight.strings.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of an in-memory node store: nodes by URI, each with a value and its ordered child links.
 * Every call runs at once in the caller's thread, and no secret is checked.
 */
public class Client
{

	private final Map<String, Node> nodes = new HashMap<String, Node>();

	private final OnedbNextwebEngine engine = new OnedbNextwebEngine(this);

	private final Concurrency concurrency = new Concurrency();

	/**
	 * Stores a value at a URI, over an earlier one too. A new node is linked under its direct
	 * parent when that parent is stored.
	 */
	public void store(final String uri, final Object value)
	{
		final Node existing = nodes.get(uri);
		if (existing != null) {
			existing.value = value;
			return;
		}
		nodes.put(uri, new Node(uri, value));
		final List<String> parents = UriUtils.getParentNodes(uri);
		if (!parents.isEmpty() && nodes.containsKey(parents.get(0))) {
			addLink(parents.get(0), uri);
		}
	}

	/**
	 * Adds a link under a stored node to a node anywhere.
	 */
	public void addLink(final String uri, final String targetUri)
	{
		nodes.get(uri).links.add(targetUri);
	}

	public Link link(final String uri, final String secret)
	{
		return new Link(this, uri);
	}

	/**
	 * Nothing is left to send: every call has run already.
	 */
	public void commit()
	{
	}

	public Client internal()
	{
		return this;
	}

	public OnedbNextwebEngine getEngine()
	{
		return engine;
	}

	public Concurrency concurrency()
	{
		return concurrency;
	}

	Node node(final String uri)
	{
		return nodes.get(uri);
	}
}
