// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;

/**
 * Asks for a node.
 */
public class ResolveMessageData extends AuthorizedRemoteNetworkMessage
{

	public ResolveMessageData(final Addressable node, final String token)
	{
		super(node, token);
	}
}
