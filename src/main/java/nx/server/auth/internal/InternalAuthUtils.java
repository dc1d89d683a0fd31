package nx.server.auth.internal;

import java.util.List;

import nx.auth.v01.Token;
import nx.auth.v01.Token.Authorization;
import nx.remote.utils.NxRemoteUtils;

/**
 * Matches a token against the tokens that a node requires.
 */
public final class InternalAuthUtils
{

	/**
	 * Calls exactly one method of the callback: a match when a token with this secret grants the
	 * requested authorization, else the first too weak authorization found for this secret, else no
	 * match.
	 */
	public static void matchesToken(final String token, final List<Token> required, final Authorization requested,
	        final NxRemoteUtils.MatchCallback callback)
	{
		Authorization tooLittle = null;
		for (final Token candidate : required) {
			if (!token.equals(candidate.getSecret())) {
				continue;
			}
			if (grants(candidate.getGrantedAuthorization(), requested)) {
				callback.onMatchingTokenFound();
				return;
			}
			if (tooLittle == null) {
				tooLittle = candidate.getGrantedAuthorization();
			}
		}

		if (tooLittle != null) {
			callback.onTokenWithWrongAuthorizationFound(tooLittle);
		} else {
			callback.onNoMatchingTokenFound();
		}
	}

	/**
	 * READWRITE grants every level; READONLY and WRITEONLY grant only themselves.
	 */
	private static boolean grants(final Authorization granted, final Authorization requested)
	{
		return granted == Authorization.READWRITE || granted == requested;
	}
}
