// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth;

/**
 * Why a message was not authorized.
 */
public abstract class RemoteInvalidAuthorizationCause
{

	/**
	 * A readable text naming the cause and its details.
	 */
	public String serialize()
	{
		return getClass().getSimpleName();
	}
}
