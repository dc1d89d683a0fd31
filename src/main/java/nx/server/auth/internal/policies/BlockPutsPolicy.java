/*
 * Lets a commit whose statement is a managed put through only when the message token equals
 * putSecret. Other commits and non-commit messages are authorized with a null node, and a refused
 * put gets NoAuthorizationForPut.
 */
package nx.server.auth.internal.policies;

import com.appjangle.api.Client;

import nx.core.statements.v01.PutStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedPutStatement;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.auth.v01.NoAuthorizationForPut;
import nx.remote.utils.NxRemoteUtils;
import nx.server.auth.AuthorizationPolicy;

public class BlockPutsPolicy implements AuthorizationPolicy
{
	protected final String putSecret;

	/**
	 * Returns false only for a managed put carrying a different token; every other statement kind
	 * returns true. The message token must be non-null for puts, since equals is called on it.
	 */
	protected boolean checkCommitMessage(final CommitMessage message)
	{

		final ModifyingStatement doStatement = message.getVersion()
		        .getDoStatement();
		
		assert doStatement != null;

		if (doStatement instanceof ManagedPutStatement<?>) {

			final ManagedPutStatement mputStmt = (ManagedPutStatement) doStatement;

			assert mputStmt.getStatement() instanceof PutStatement;

			
			if (! message.getToken().equals(putSecret)) {
				return false;
			}
		}
		
		return true; 
	}

	@Override
	public void authorize(final AuthorizedRemoteNetworkMessage message,
	        final Client client, final AuthCallback callback)
	{

		final boolean isCommitMessage = NxRemoteUtils.isCommitMessage(message);
			
		if (!isCommitMessage || checkCommitMessage(NxRemoteUtils.asCommitMessage(message))) {
			callback.onAuthorized(null);
		} else {
			callback.onUnauthorized(new NoAuthorizationForPut());
		}

	}
	
	public BlockPutsPolicy(final String putSecret) {
		this.putSecret = putSecret;
    }

}
