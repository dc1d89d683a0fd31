// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * Told when a request fails.
 */
public interface ExceptionListener
{

	public void onFailure(ExceptionResult r);
}
