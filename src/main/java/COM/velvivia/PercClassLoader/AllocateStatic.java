/*
 * Declares no members; Field implements it, so every Field is an AllocateStatic.
 */
package COM.velvivia.PercClassLoader;

public interface AllocateStatic
{

}
