// Stand-in for an outside library type, written from this project's calls (see README).
package nx.persistence.statements.v01;

import nx.persistence.ModifyingStatement;

/**
 * A managed append statement.
 */
public class ManagedAppendStatement<T> extends ModifyingStatement<T>
{

	public ManagedAppendStatement(final T statement)
	{
		super(statement);
	}
}
