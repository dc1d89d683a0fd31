// Stand-in for an outside library type, written from this project's calls (see README).
package com.ononedb.nextweb.nodes;

import nx.auth.v01.Token.Authorization;

import one.engine.nx.nodes.v01.OneTokenData;

/**
 * The value of a token node as the store keeps it.
 */
public class OnedbToken extends OneTokenData
{

	public boolean hasSecret()
	{
		return getSecret() != null;
	}

	public OnedbToken(final String identification, final Authorization grantedAuthorization, final String secret)
	{
		super(grantedAuthorization, identification, secret);
	}
}
