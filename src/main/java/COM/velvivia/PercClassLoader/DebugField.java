/*
 * A Field that also records a signature string given at construction.
 */
package COM.velvivia.PercClassLoader;

public class DebugField  extends Field {

	public String signature; 
	public DebugField(String signature) {this.signature=signature;}
}
