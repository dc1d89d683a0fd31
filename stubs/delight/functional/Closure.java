// Stand-in for an outside library type, written from this project's calls (see README).
package delight.functional;

/**
 * Takes a value.
 */
public interface Closure<T>
{

	public void apply(T value);
}
