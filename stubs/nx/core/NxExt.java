// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core;

/**
 * Tells kinds of nodes apart.
 */
public final class NxExt
{

	public static boolean isReference(final Object node)
	{
		return node instanceof Nx.Reference;
	}
}
