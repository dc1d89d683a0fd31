package nx.server.auth.internal;

import delight.strings.UriUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nx.auth.v01.Token.Authorization;
import nx.core.Addressable;
import nx.server.auth.AuthorizationPolicy.AuthCallback;

/**
 * Remembers successful authorizations by the URI of the node that granted them, the token and the
 * requested authorization. A grant at a node holds for all nodes below it.
 */
public final class AuthorizationCache
{

	private final Map<List<Object>, Addressable> grantingNodes = new ConcurrentHashMap<List<Object>, Addressable>();

	public void cacheSuccessfulAuthorization(final Addressable node, final String token, final Authorization requested)
	{
		grantingNodes.put(key(node.getURI(), token, requested), node);
	}

	/**
	 * Calls onAuthorized with the granting node and returns true when a success is recorded at the
	 * node or at one of its parents; otherwise calls nothing and returns false.
	 */
	public boolean triggerCallbackBasedOnCacheIfPossible(final Addressable node, final String token,
	        final Authorization requested, final AuthCallback callback)
	{
		final List<String> uris = new ArrayList<String>();
		uris.add(node.getURI());
		uris.addAll(UriUtils.getParentNodes(node.getURI()));

		for (final String uri : uris) {
			final Addressable grantingNode = grantingNodes.get(key(uri, token, requested));
			if (grantingNode != null) {
				callback.onAuthorized(grantingNode);
				return true;
			}
		}
		return false;
	}

	private static List<Object> key(final String uri, final String token, final Authorization requested)
	{
		return Arrays.<Object> asList(uri, token, requested);
	}
}
