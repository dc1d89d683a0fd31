// Stand-in for an outside library type, written from this project's calls (see README).
package com.ononedb.nextweb;

import com.appjangle.api.Client;

/**
 * The engine behind a client; it serves as its own DSL.
 */
public class OnedbNextwebEngine
{

	private final Client client;

	public Client client()
	{
		return client;
	}

	public Object getDsl()
	{
		return this;
	}

	public OnedbNextwebEngine(final Client client)
	{
		this.client = client;
	}
}
