// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core;

/**
 * Makes references to nodes.
 */
public final class Nx
{

	public static Addressable reference(final String uri)
	{
		return new Reference(uri);
	}

	public static Addressable reference(final Addressable node)
	{
		return reference(node.getURI());
	}

	/**
	 * Names a node by its URI without holding it.
	 */
	static final class Reference implements Addressable
	{

		private final String uri;

		@Override
		public String getURI()
		{
			return uri;
		}

		@Override
		public String toString()
		{
			return uri;
		}

		Reference(final String uri)
		{
			this.uri = uri;
		}
	}
}
