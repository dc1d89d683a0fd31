// Stand-in for an outside library type, written from this project's calls (see README).
package com.appjangle.api;

import delight.async.Operation;
import delight.async.callbacks.ValueCallback;
import delight.functional.Closure;

import io.nextweb.promise.exceptions.ExceptionListener;
import io.nextweb.promise.exceptions.UnauthorizedListener;
import io.nextweb.promise.exceptions.UndefinedListener;
import io.nextweb.promise.exceptions.UndefinedResult;

/**
 * Link to the node at a URI of the client's store; as an operation it hands on that node.
 */
public class Link implements Operation<Node>
{

	private final Client client;

	private final String uri;

	private UndefinedListener undefinedListener;

	public String getUri()
	{
		return uri;
	}

	public void catchUndefined(final UndefinedListener listener)
	{
		undefinedListener = listener;
	}

	/**
	 * The store checks no secret, so it refuses nothing.
	 */
	public void catchUnauthorized(final UnauthorizedListener listener)
	{
	}

	/**
	 * The in-memory store raises no exceptions.
	 */
	public void catchExceptions(final ExceptionListener listener)
	{
	}

	/**
	 * Hands on the stored node, or tells the undefined listener when none is stored.
	 */
	public void get(final Closure<Node> closure)
	{
		final Node node = client.node(uri);
		if (node == null) {
			undefinedListener.onUndefined(new UndefinedResult());
		} else {
			closure.apply(node);
		}
	}

	public LinkListQuery selectAllLinks()
	{
		return new LinkListQuery(client, this);
	}

	@Override
	public void apply(final ValueCallback<Node> callback)
	{
		final Node node = client.node(uri);
		if (node == null) {
			callback.onFailure(new Exception("No node is stored at [" + uri + "]"));
		} else {
			callback.onSuccess(node);
		}
	}

	Link(final Client client, final String uri)
	{
		this.client = client;
		this.uri = uri;
	}
}
