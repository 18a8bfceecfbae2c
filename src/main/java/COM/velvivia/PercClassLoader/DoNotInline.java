/*
 * Declares no members, so it serves only as a type to implement or test for.
 */
package COM.velvivia.PercClassLoader;

public interface DoNotInline
{
}
