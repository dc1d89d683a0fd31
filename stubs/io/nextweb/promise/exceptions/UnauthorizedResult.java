// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * Why a request was refused: a message and the cause's object.
 */
public interface UnauthorizedResult
{

	public String getMessage();

	public Object getType();
}
