// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;

/**
 * Asks for the versions of a node.
 */
public class PullVersionsMessageData extends AuthorizedRemoteNetworkMessage
{

	public PullVersionsMessageData(final Addressable node, final String token)
	{
		super(node, token);
	}
}
