// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth.v01;

import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * The server root cannot be changed.
 */
public class NetworkOperationsForServerRootForbidden extends RemoteInvalidAuthorizationCause
{
}
