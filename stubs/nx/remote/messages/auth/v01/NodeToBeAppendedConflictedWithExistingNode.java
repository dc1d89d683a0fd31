// Stand-in for an outside library type, written from this project's calls (see README).
package nx.remote.messages.auth.v01;

import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;

/**
 * Another node already stands at the URI of the node to be appended.
 */
public class NodeToBeAppendedConflictedWithExistingNode extends RemoteInvalidAuthorizationCause
{
}
