// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core.statements.v01;

import nx.core.Addressable;

/**
 * Appends one node to another.
 */
public class AppendStatement
{

	private final Addressable whichNode;

	private final Addressable toNode;

	public Addressable getWhichNode()
	{
		return whichNode;
	}

	public Addressable getToNode()
	{
		return toNode;
	}

	public AppendStatement(final Addressable whichNode, final Addressable toNode)
	{
		this.whichNode = whichNode;
		this.toNode = toNode;
	}
}
