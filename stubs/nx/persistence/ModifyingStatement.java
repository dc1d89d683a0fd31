// Stand-in for an outside library type, written from this project's calls (see README).
package nx.persistence;

/**
 * A statement that changes nodes, managed for the store.
 */
public abstract class ModifyingStatement<T>
{

	private final T statement;

	public T getStatement()
	{
		return statement;
	}

	protected ModifyingStatement(final T statement)
	{
		this.statement = statement;
	}
}
