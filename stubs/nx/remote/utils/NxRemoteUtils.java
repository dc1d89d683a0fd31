// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.utils;

import nx.auth.v01.Token.Authorization;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;

/**
 * Helpers for remote messages.
 */
public final class NxRemoteUtils
{

	public static boolean isCommitMessage(final AuthorizedRemoteNetworkMessage message)
	{
		return message instanceof CommitMessage;
	}

	public static CommitMessage asCommitMessage(final AuthorizedRemoteNetworkMessage message)
	{
		return (CommitMessage) message;
	}

	/**
	 * Receives the outcome of matching a token against the required tokens.
	 */
	public interface MatchCallback
	{

		public void onMatchingTokenFound();

		public void onNoMatchingTokenFound();

		public void onTokenWithWrongAuthorizationFound(Authorization found);
	}
}
