// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth.v01;

import nx.auth.v01.Token.Authorization;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * The token matched but grants less than was requested.
 */
public class TokenHasInsufficientAuthorization extends RemoteInvalidAuthorizationCause
{

	private final Authorization requested;

	private final Authorization found;

	@Override
	public String serialize()
	{
		return super.serialize() + " requested " + requested + ", found " + found;
	}

	public TokenHasInsufficientAuthorization(final Authorization requested, final Authorization found)
	{
		this.requested = requested;
		this.found = found;
	}
}
