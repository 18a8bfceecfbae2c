package COM.velvivia.io;

/**
 * A console input stream that can be switched between cooked (line-edited) and raw input, and
 * whose echo of typed characters can be turned on and off.
 */
public interface Cookable {
    /**
     * Raw input skips line editing, and echo is switched on its own through setEcho.
     */
    public void setRaw(boolean state);

    public boolean getRaw();

    public void setEcho(boolean state);

    public boolean getEcho();
}
