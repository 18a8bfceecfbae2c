package COM.velvivia.Romizer;

/** 
 * for the sake of using an Error with an interesting String
 */

public class RomizerError extends Error {

    private static final long serialVersionUID = 3888500609914607503L;

    public RomizerError(){
	super();
    }
    public RomizerError(String s){  
	super(s);
    }

    /**
     * Prefixes the message so that it reads clearly when printed.
     */
    public String toString(){
	return "RomizerError: "+getMessage();
    }
}
