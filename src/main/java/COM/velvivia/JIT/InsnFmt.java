package COM.velvivia.JIT;

/**
 * One row of a back end's opcode table: the mnemonic, the instruction
 * format, the dependency bits and up to six encoding values.
 */
public class InsnFmt {
    public final String _name;
    public final int _type;
    public final int _dep;
    public final int _i1, _i2, _i3, _i4, _i5, _i6;

    public InsnFmt(String name, int type, int dep, int i1, int i2, int i3, int i4, int i5, int i6) {
        _name = name;
        _type = type;
        _dep = dep;
        _i1 = i1;
        _i2 = i2;
        _i3 = i3;
        _i4 = i4;
        _i5 = i5;
        _i6 = i6;
    }

    public InsnFmt(String name, int type, int dep, int i1, int i2, int i3, int i4) {
        // The short form for rows with four encoding values; the fifth and sixth are -1.
        this(name, type, dep, i1, i2, i3, i4, -1, -1);
    }
}
