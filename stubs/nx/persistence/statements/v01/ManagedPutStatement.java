// Stand-in for an outside library type, written from this project's calls (see README).
package nx.persistence.statements.v01;

import nx.persistence.ModifyingStatement;

/**
 * A managed put statement.
 */
public class ManagedPutStatement<T> extends ModifyingStatement<T>
{

	public ManagedPutStatement(final T statement)
	{
		super(statement);
	}
}
