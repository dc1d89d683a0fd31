// Stand-in for an outside library type, written from this project's calls (see README).
package io.nextweb.promise.exceptions;

/**
 * Tells that a requested node is not defined.
 */
public final class UndefinedResult
{
}
