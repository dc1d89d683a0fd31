// Stand-in for an outside library type, written from this project's calls (see README).
package delight.async;

import delight.async.callbacks.ValueCallback;

/**
 * Work that hands on one value, or a failure, when applied.
 */
public interface Operation<T>
{

	public void apply(ValueCallback<T> callback);
}
