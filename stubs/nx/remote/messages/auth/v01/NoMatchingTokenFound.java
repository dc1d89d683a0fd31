// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth.v01;

import java.util.List;

import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * No token matched; lists the identifications of the tokens that would be accepted.
 */
public class NoMatchingTokenFound extends RemoteInvalidAuthorizationCause
{

	public final List<String> identificationOfAcceptedAuthorizations;

	@Override
	public String serialize()
	{
		return super.serialize() + " " + identificationOfAcceptedAuthorizations;
	}

	public NoMatchingTokenFound(final List<String> identificationOfAcceptedAuthorizations)
	{
		this.identificationOfAcceptedAuthorizations = identificationOfAcceptedAuthorizations;
	}
}
