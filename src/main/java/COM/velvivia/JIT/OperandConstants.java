/*
 * Lists the integer kinds that are stored in an Operand's _type field. They cover registers,
 * branch targets, base-plus-offset and indexed memory forms, constants, relocated values and stack
 * operands.
 */
package COM.velvivia.JIT;

public class OperandConstants {
    /**
     * OperandFactory uses REG, BRANCHTARGET, BASEOFFSET, CONSTANT and RELOCATED when it builds
     * operands.
     */
    public static final int REG = 1;
    public static final int DWBASEREG = 2;
    public static final int BRANCHTARGET = 3;
    public static final int INDEX = 4;
    public static final int DAGARRAY = 5;
    public static final int RELOCATED = 6;
    public static final int RELOCATEDIMMEDIATE=7;
    public static final int STATICFIELDREF=8;
    public static final int BASEOFFSET=9;
    public static final int BASEPLUSINDEX=10;
    public static final int CONSTANT = 11;
    /**
     * No kind is numbered 12, so the values do not form a dense range.
     */
    public static final int REGLLIMM = 13;
    public static final int REGLLREG = 14;
    public static final int REGLRIMM = 15;
    public static final int REGLRREG = 16;
    public static final int REGARIMM = 17;
    public static final int REGARREG = 18;
    public static final int REGRRIMM = 19;
    public static final int REGRRREG = 20;
    public static final int REGRREXT = 21;
    public static final int BASEMINUSINDEX=22;
    public static final int PREINDEXED=23;
    public static final int POSTINDEXED=24;
    public static final int PCRELATIVE=25;
    public static final int STACKOPERAND=26;
}
