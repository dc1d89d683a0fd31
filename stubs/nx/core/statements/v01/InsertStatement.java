// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core.statements.v01;

import nx.core.Addressable;

/**
 * Appends one node to another at a position.
 */
public class InsertStatement extends AppendStatement
{

	public InsertStatement(final Addressable whichNode, final Addressable toNode)
	{
		super(whichNode, toNode);
	}
}
