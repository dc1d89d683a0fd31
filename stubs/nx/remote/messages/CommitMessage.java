// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages;

import nx.core.Addressable;
import nx.persistence.ModifyingStatement;

/**
 * Commits one version of changes to a node; the message serves as its own version.
 */
public class CommitMessage extends AuthorizedRemoteNetworkMessage
{

	@SuppressWarnings("rawtypes")
	private final ModifyingStatement doStatement;

	public CommitMessage getVersion()
	{
		return this;
	}

	@SuppressWarnings("rawtypes")
	public ModifyingStatement getDoStatement()
	{
		return doStatement;
	}

	@SuppressWarnings("rawtypes")
	public CommitMessage(final Addressable node, final String token, final ModifyingStatement doStatement)
	{
		super(node, token);
		this.doStatement = doStatement;
	}
}
