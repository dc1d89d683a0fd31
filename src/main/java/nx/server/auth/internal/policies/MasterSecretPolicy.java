/*
 * Authorizes a message only when its token equals the master secret, reporting a null node. Any
 * other token is refused with NoMatchingTokenFound carrying one human-readable entry instead of a
 * token identification.
 */
package nx.server.auth.internal.policies;

import com.appjangle.api.Client;

import java.util.ArrayList;
import java.util.Arrays;

import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.auth.v01.NoMatchingTokenFound;
import nx.server.auth.AuthorizationPolicy;

public class MasterSecretPolicy implements AuthorizationPolicy
{
	private final String masterSecret;
	
	@Override
	public void authorize(AuthorizedRemoteNetworkMessage message,
            Client client, AuthCallback callback)
    {
		// With assertions off, a null token fails on the equals call below instead.
		assert message.getToken() != null : "No token is defined for message.\n" +
				"  Invalid message [" + message + "]";
		
		if (message.getToken().equals(masterSecret)) {
			callback.onAuthorized(null);
		} else {
			callback.onUnauthorized(new NoMatchingTokenFound(new ArrayList<>(Arrays.asList("Only accepts master token."))));
		}
    }

	public MasterSecretPolicy(String masterSecret) {
		this.masterSecret = masterSecret;
	}
	
	
}
