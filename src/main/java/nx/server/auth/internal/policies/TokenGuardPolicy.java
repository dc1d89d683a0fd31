/*
 * Works out the access level each incoming authorized remote message needs, then hands the
 * message's node, its token and that level to the injected NodeAuthorizer, which reports the
 * outcome through the callback.
 */
package nx.server.auth.internal.policies;

import com.appjangle.api.Client;

import nx.auth.v01.Token.Authorization;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.v01.ClearVersionsMessageData;
import nx.remote.messages.v01.PostMessage;
import nx.remote.messages.v01.PullVersionsMessageData;
import nx.remote.messages.v01.ResolveMessageData;
import nx.server.auth.AuthorizationPolicy;
import nx.server.auth.NodeAuthorizer;

public class TokenGuardPolicy implements AuthorizationPolicy {

    private final NodeAuthorizer nodeAuthorizer;

    @Override
    public void authorize(final AuthorizedRemoteNetworkMessage authMessage, Client client, final AuthCallback callback) {

        String token = authMessage.getToken();

        Authorization requestedAuthorization;
        // Checks run in order and the first match wins, so a message that is an instance of
        // several of these types gets the earliest level.
        if (authMessage instanceof CommitMessage) {
            requestedAuthorization = Authorization.WRITEONLY;
        } else if (authMessage instanceof PullVersionsMessageData) {
            requestedAuthorization = Authorization.READONLY;
        } else if (authMessage instanceof ResolveMessageData) {
            requestedAuthorization = Authorization.READONLY;
        } else if (authMessage instanceof PostMessage) {
            requestedAuthorization = Authorization.WRITEONLY;
        } else if (authMessage instanceof ClearVersionsMessageData) {
            // Clearing versions takes both read and write access.
            requestedAuthorization = Authorization.READWRITE;
        } else {
            // Unrecognised message types fail at once with an exception, and the callback is never
            // called.
            throw new IllegalStateException("Cannot determine requested authorization type for message [" + authMessage + "]");
        }

        // Returns without a result of its own.
        nodeAuthorizer.authorizeNode(authMessage.getNode(), token, requestedAuthorization, client, callback);
    }

    public TokenGuardPolicy(NodeAuthorizer nodeAuthorizer) {
        this.nodeAuthorizer = nodeAuthorizer;
    }

}
