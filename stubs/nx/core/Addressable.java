// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core;

/**
 * Anything with a URI.
 */
public interface Addressable
{

	public String getURI();
}
