// Stand-in for an outside library type, written from this project's calls (see README).
package nx.core.statements.v01;

/**
 * Puts a value into a node.
 */
public class PutStatement
{
}
