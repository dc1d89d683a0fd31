// Stand-in for an outside library type, written from this project's calls (see README).
package delight.concurrency;

import delight.async.Operation;
import delight.async.callbacks.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs operations one after another.
 */
public final class Concurrent
{

	/**
	 * Hands on the results of all operations in order, or the first failure.
	 */
	public static <T> void sequential(final List<Operation<T>> operations, final Concurrency concurrency,
	        final ValueCallback<List<T>> callback)
	{
		next(operations, new ArrayList<T>(operations.size()), callback);
	}

	private static <T> void next(final List<Operation<T>> operations, final List<T> results,
	        final ValueCallback<List<T>> callback)
	{
		if (results.size() == operations.size()) {
			callback.onSuccess(results);
			return;
		}
		operations.get(results.size()).apply(new ValueCallback<T>()
		{

			@Override
			public void onSuccess(final T value)
			{
				results.add(value);
				next(operations, results, callback);
			}

			@Override
			public void onFailure(final Throwable t)
			{
				callback.onFailure(t);
			}
		});
	}
}
