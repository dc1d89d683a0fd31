// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * Told when a requested node is not defined.
 */
public interface UndefinedListener
{

	public void onUndefined(UndefinedResult r);
}
