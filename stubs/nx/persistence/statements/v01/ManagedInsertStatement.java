// Stand-in for an outside library type, written from this project's calls (see README).
package nx.persistence.statements.v01;

import nx.persistence.ModifyingStatement;

/**
 * A managed insert statement.
 */
public class ManagedInsertStatement<T> extends ModifyingStatement<T>
{

	public ManagedInsertStatement(final T statement)
	{
		super(statement);
	}
}
