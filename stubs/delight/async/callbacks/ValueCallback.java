// Stand-in for an outside library type, written from this project's calls (see README).
package delight.async.callbacks;

/**
 * Receives a value or a failure.
 */
public interface ValueCallback<T>
{

	public void onSuccess(T value);

	public void onFailure(Throwable t);
}
