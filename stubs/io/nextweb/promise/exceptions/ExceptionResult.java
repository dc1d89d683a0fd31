// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * The exception that made a request fail.
 */
public interface ExceptionResult
{

	public Throwable exception();
}
