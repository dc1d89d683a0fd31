// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth.v01;

import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * Appending a new node would create it, and nothing grants that.
 */
public class NoAuthorizationForImplicitPut extends RemoteInvalidAuthorizationCause
{
}
