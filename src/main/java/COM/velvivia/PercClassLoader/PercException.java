/*
 * Holds one exception-table entry, pairing the caught class with its start, end and handler
 * offsets for diagnostic printing.
 */
package COM.velvivia.PercClassLoader;

public class PercException
{
    public PercClass  catch_type;
    public short start_pc;
    public short end_pc;
    public short handler_pc;
    public short catch_index;

    @Override
    public String toString()
    {
        return "except catch " + catch_type.name
            + " start=" + start_pc
            + " end=" + end_pc
            + " handler=" + handler_pc;
    }
}
