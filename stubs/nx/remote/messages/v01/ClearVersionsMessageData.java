// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;

/**
 * Clears the versions of a node.
 */
public class ClearVersionsMessageData extends AuthorizedRemoteNetworkMessage
{

	public ClearVersionsMessageData(final Addressable node, final String token)
	{
		super(node, token);
	}
}
