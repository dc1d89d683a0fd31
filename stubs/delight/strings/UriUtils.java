// Stand-in for an outside library type, written from this project's calls (see README).
package delight.strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits URIs such as http://localhost/a/b into their host part and path.
 */
public final class UriUtils
{

	/**
	 * The parents' URIs, nearest first: http://localhost/a/b/c gives http://localhost/a/b, then
	 * http://localhost/a. A URI with one path segment has none.
	 */
	public static List<String> getParentNodes(final String uri)
	{
		final String[] components = getPathComponents(uri);
		final List<String> parents = new ArrayList<String>();
		String parent = uri.substring(0, pathStart(uri));
		for (int i = 0; i < components.length - 1; i++) {
			parent = parent + "/" + components[i];
			parents.add(0, parent);
		}
		return parents;
	}

	/**
	 * The path's segments after the host: http://localhost/a/b gives a and b.
	 */
	public static String[] getPathComponents(final String uri)
	{
		final List<String> components = new ArrayList<String>();
		for (final String component : uri.substring(pathStart(uri)).split("/")) {
			if (!component.isEmpty()) {
				components.add(component);
			}
		}
		return components.toArray(new String[0]);
	}

	private static int pathStart(final String uri)
	{
		final int slash = uri.indexOf('/', uri.indexOf("://") + 3);
		return slash < 0 ? uri.length() : slash;
	}
}
