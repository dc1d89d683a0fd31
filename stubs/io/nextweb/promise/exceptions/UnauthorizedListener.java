// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * Told when a request is refused.
 */
public interface UnauthorizedListener
{

	public void onUnauthorized(UnauthorizedResult r);
}
