// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages;

import nx.core.Addressable;

/**
 * A message from a client about a node, carrying the client's token.
 */
public abstract class AuthorizedRemoteNetworkMessage
{

	private final Addressable node;

	private final String token;

	public String getToken()
	{
		return token;
	}

	public Addressable getNode()
	{
		return node;
	}

	protected AuthorizedRemoteNetworkMessage(final Addressable node, final String token)
	{
		this.node = node;
		this.token = token;
	}
}
