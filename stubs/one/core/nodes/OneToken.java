// Stand-in for an outside library type, written from this project's calls (see README).
package one.core.nodes;

/**
 * Marks the engine's token values.
 */
public interface OneToken
{
}
