package nx.server.auth;

import com.appjangle.api.Client;

import nx.core.Addressable;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * Decides whether the host may process an incoming message, and answers through the callback.
 */
public interface AuthorizationPolicy
{

	public void authorize(AuthorizedRemoteNetworkMessage message, Client client, AuthCallback callback);

	/**
	 * Receives the outcome of one authorization: exactly one of its methods is called.
	 */
	public interface AuthCallback
	{

		public void onAuthorized(Addressable nodeForWhichAuthorizationWasValid);

		public void onUnauthorized(RemoteInvalidAuthorizationCause cause);

		public void onFailure(Throwable t);
	}
}
