/*
 * Refuses append and insert commits addressed to the server root, and authorizes every other
 * message with the message's own node. The root is recognised by path length: an addressed URI
 * with at most one component, as counted by UriUtils.getPathComponents, is treated as root.
 */
package nx.server.auth.internal.policies;

import com.appjangle.api.Client;

import delight.strings.UriUtils;

import nx.core.Addressable;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;
import nx.remote.messages.auth.v01.NetworkOperationsForServerRootForbidden;
import nx.remote.utils.NxRemoteUtils;
import nx.server.auth.AuthorizationPolicy;

public class PreventChangingNodesForServerRootPolicy implements
        AuthorizationPolicy
{
    
    @Override
    public void authorize(final AuthorizedRemoteNetworkMessage message,
            final Client client, final AuthCallback callback)
    {
        final boolean isCommitMessage = NxRemoteUtils
                .isCommitMessage(message);
        
        if (!isCommitMessage) {
            callback.onAuthorized(message.getNode());
            return;
        }
        
        final CommitMessage commitMessage = NxRemoteUtils
                .asCommitMessage(message);
        
        final ModifyingStatement doStatement = commitMessage.getVersion()
                .getDoStatement();
        
        // The two empty branches only let append and insert fall through to the root check; all
        // other statements return early.
        if (doStatement instanceof ManagedAppendStatement<?>) {
            
        } else if (doStatement instanceof ManagedInsertStatement<?>) {
            
        } else {
            callback.onAuthorized(message.getNode());
            return;
        }
        
        // is append or insert operation
        // so check if in message is addressed to the server "root"
        // (no access to "server root" is allowed)
        final Addressable nodeToBeAppended = message.getNode();
        final String path = nodeToBeAppended.getURI();
        final String[] pathElements = UriUtils.getPathComponents(path);
        
        // More than one path component means the target lies below the root, so it is allowed.
        if (pathElements.length > 1) {
            callback.onAuthorized(message.getNode());
            return;
        }
        
        RemoteInvalidAuthorizationCause cause = new NetworkOperationsForServerRootForbidden();
        callback.onUnauthorized(cause);
        
    }
}
