/*
 * Guards append and insert commits. The node being attached must lie under the target's path, be a
 * reference, or be an existing node whose URI matches. If it does not exist yet, the caller's
 * token must hold READWRITE on one of its parents. Non-commit messages and commits of other kinds
 * are authorized with a null node. Lookups use the master secret, and parent checks run through a
 * fresh TokenNodeAuthorizer that shares no cache with other checks.
 */
package nx.server.auth.internal.policies;

import com.appjangle.api.Client;
import com.appjangle.api.Link;
import com.appjangle.api.Node;

import delight.functional.Closure;

import io.nextweb.promise.exceptions.ExceptionListener;
import io.nextweb.promise.exceptions.ExceptionResult;
import io.nextweb.promise.exceptions.UnauthorizedListener;
import io.nextweb.promise.exceptions.UnauthorizedResult;
import io.nextweb.promise.exceptions.UndefinedListener;
import io.nextweb.promise.exceptions.UndefinedResult;

import nx.auth.v01.Token;
import nx.core.Addressable;
import nx.core.NxExt;
import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;
import nx.remote.messages.auth.v01.NoAuthorizationForImplicitPut;
import nx.remote.messages.auth.v01.NodeToBeAppendedConflictedWithExistingNode;
import nx.remote.utils.NxRemoteUtils;
import nx.server.auth.AuthorizationPolicy;
import nx.server.auth.internal.TokenNodeAuthorizer;

public class AppendRealmProtectionPolicy implements AuthorizationPolicy
{

	
	/**
	 * Credential for node lookups and for the TokenNodeAuthorizer built during implicit-put
	 * checks. It is never compared with the message token in this class.
	 */
	final private String masterSecret;
	
	/**
	 * Append and insert are handled the same way and differ only in which statement class holds
	 * the node pair. The wrapping callbacks forward each outcome unchanged.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void authorize(final AuthorizedRemoteNetworkMessage message, final Client client,
	        final AuthCallback callback)
	{
		
		final boolean isCommitMessage = NxRemoteUtils.isCommitMessage(message);
		
		if (isCommitMessage) {
			final CommitMessage commitMessage = NxRemoteUtils.asCommitMessage(message);
			
			final ModifyingStatement doStatement  = commitMessage.getVersion().getDoStatement();
			
			
			if (doStatement instanceof ManagedAppendStatement<?>) {
				
				final ManagedAppendStatement mappendStmt = (ManagedAppendStatement) doStatement;
				final AppendStatement appendStatement = (AppendStatement) mappendStmt.getStatement();
				
				// getWhichNode is the node being attached and getToNode the node it is attached
				// to. Both are expected to be Addressable.
				final Object nodeToBeAppended = appendStatement.getWhichNode();
				final Object nodeToBeAppendedTo = appendStatement.getToNode();
				
				checkNodeToBeAppended(message , nodeToBeAppended, nodeToBeAppendedTo, client, new AuthCallback()
				{
					
					@Override
					public void onAuthorized(
							Addressable nodeForWhichAuthorizationWasValid)
					{
						callback.onAuthorized(nodeForWhichAuthorizationWasValid);
					}
					
					@Override
					public void onUnauthorized(
							RemoteInvalidAuthorizationCause cause)
					{
						callback.onUnauthorized(cause);
					}
					
					@Override
					public void onFailure(Throwable t)
					{
						callback.onFailure(t);
					}
				});
				
				return;
				
			} else if (doStatement instanceof ManagedInsertStatement<?>) {
				
				final ManagedInsertStatement minsertStmt = (ManagedInsertStatement) doStatement;
				final InsertStatement insertStatement = (InsertStatement) minsertStmt.getStatement();
				
				final Object nodeToBeAppended = insertStatement.getWhichNode();
				final Object nodeToBeAppendedTo = insertStatement.getToNode();
				
				checkNodeToBeAppended(message , nodeToBeAppended, nodeToBeAppendedTo, client, new AuthCallback()
				{
					
					@Override
					public void onAuthorized(
							Addressable nodeForWhichAuthorizationWasValid)
					{
						callback.onAuthorized(nodeForWhichAuthorizationWasValid);
					}
					
					@Override
					public void onUnauthorized(
							RemoteInvalidAuthorizationCause cause)
					{
						callback.onUnauthorized(cause);
					}
					
					@Override
					public void onFailure(Throwable t)
					{
						callback.onFailure(t);
					}
				});
				
				return;
				
			}
			
		}
		
		
		
		// Reached for non-commit messages and for commits of any other statement kind.
		callback.onAuthorized(null);
        
	}
	
	private final void checkNodeToBeAppended(AuthorizedRemoteNetworkMessage message, Object nodeToBeAppended, Object nodeToBeAppendedTo, Client client, AuthCallback callback)
	{
		
		// These are checked only with assertions enabled. Otherwise a non-Addressable value fails
		// with ClassCastException at the cast below.
		assert nodeToBeAppended instanceof Addressable;
		assert nodeToBeAppendedTo instanceof Addressable;
		
		
		checkAddressableNodeToBeAppended(message, (Addressable)nodeToBeAppended, (Addressable)nodeToBeAppendedTo, client, callback);
	}

	private final void checkAddressableNodeToBeAppended(final AuthorizedRemoteNetworkMessage message, final Addressable nodeToBeAppended, final Addressable nodeToBeAppendedTo, final Client client,
			final AuthCallback callback)
	{
		
		// A node whose URI lies under the target's URI, such as /a/b appended to /a, is always
		// allowed.
		if (nodeToBeAppended.getURI().startsWith(nodeToBeAppendedTo.getURI() + "/")) {
			// The trailing slash in the prefix test keeps siblings out: /ab appended to /a does
			// not count as lying under it.
			callback.onAuthorized(nodeToBeAppended);
		} else {
			
			// References are accepted without any lookup.
			if (NxExt.isReference(nodeToBeAppended)) {
				callback.onAuthorized(nodeToBeAppended);
				return;
			}
			
			
			// The lookup uses the master secret, so it tests whether the URI is already in use,
			// independent of the caller's token.
			final Link link = client.link(nodeToBeAppended.getURI(), masterSecret);
			
			link.catchUndefined(new UndefinedListener()
			{
				
				@Override
				public void onUndefined(UndefinedResult r)
				{
					
					// The message token must hold READWRITE on a parent. Any refusal from that
					// check, whatever its cause, is reported as NoAuthorizationForImplicitPut.
					final Token.Authorization requestedAuthorization = Token.Authorization.READWRITE;
					// allowed to append node when you can self implicitly append the node (default read-write access)
					
					
					if (!TokenNodeAuthorizer.hasParentNodes(nodeToBeAppended)) {
						
						// no access for implicitly adding node, when no parent-nodes exist 
						callback.onUnauthorized(new NoAuthorizationForImplicitPut());
						
					} else {
						// try if implicit access is allowed (REQUESTED authorization READWRITE := given implicit right)
						new TokenNodeAuthorizer(masterSecret).checkIfParentAuthorized(nodeToBeAppended, message.getToken(), requestedAuthorization, client, new AuthCallback()
						{
							
							@Override
							public void onUnauthorized(
									RemoteInvalidAuthorizationCause cause)
							{
								callback.onUnauthorized(new NoAuthorizationForImplicitPut());
							}
							
							@Override
							public void onFailure(Throwable t)
							{
								callback.onFailure(t);
							}
							
							@Override
							public void onAuthorized(
									Addressable nodeForWhichAuthorizationWasValid)
							{
								callback.onAuthorized(nodeForWhichAuthorizationWasValid);
							}
						});	
					}
					
				}
			});
			
			
			link.catchUnauthorized(new UnauthorizedListener()
			{
				
				@Override
				public void onUnauthorized(UnauthorizedResult r)
				{
					
					if (NxExt.isReference(nodeToBeAppended)) {
						// access for reference is always given
						callback.onAuthorized(null);
						return;
					}
					
					// The result's type is cast to RemoteInvalidAuthorizationCause and forwarded
					// as the refusal reason.
					callback.onUnauthorized((RemoteInvalidAuthorizationCause) r.getType());
				}
			});
					
			link.catchExceptions(new ExceptionListener()
			{
						
				@SuppressWarnings("rawtypes")
				@Override
				public void onFailure(ExceptionResult r)
				{
					callback.onFailure(r.exception());
				}
			});
					

			
			// if the node exists, its uri must match the node to be appended
	        link.get(new Closure<Node>()
			{
						
				@Override
				public void apply(final Node resolvedNode)
				{
					// An existing node is accepted only if its resolved uri equals the requested
					// URI exactly, as a string comparison.
					if (resolvedNode.uri().equals(nodeToBeAppended.getURI())) {
						callback.onAuthorized(nodeToBeAppended);					
					} else {
						// conflict in uri (URI is already used for another node)
						callback.onUnauthorized(new NodeToBeAppendedConflictedWithExistingNode());
					}
					
				}
			});
		}
	}


	public AppendRealmProtectionPolicy(String masterSecret) {
		super();
		this.masterSecret = masterSecret;
	}

}
