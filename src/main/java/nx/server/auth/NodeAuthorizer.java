package nx.server.auth;

import com.appjangle.api.Client;

import nx.auth.v01.Token.Authorization;
import nx.core.Addressable;
import nx.server.auth.AuthorizationPolicy.AuthCallback;

/**
 * Judges whether a token grants the requested authorization for a node.
 */
public interface NodeAuthorizer
{

	public void authorizeNode(Addressable node, String token, Authorization requestedAuthorization, Client client,
	        AuthCallback callback);
}
