// Stand-in for an outside library type, written from this project's calls (see README).
package delight.concurrency;

/**
 * The means to run work concurrently; here everything runs in the caller's thread, so it holds
 * nothing.
 */
public class Concurrency
{
}
