/*
 * Turns an architecture name into a chip code and then into settings for an RZConfig. The
 * constructor must run first: it matches the name, may set the global
 * Romizer.config.little_endian, new_abi and Romizer.hardware_fp flags, and publishes a canonical
 * name as the system property target.arch. config then writes endianness, alignment, target name,
 * magic flag and, for x86, ppc and arm, a JIT compiler class name into the given object,
 * overriding any endianness the constructor set when both refer to the same object.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

class Target
{
  /**
   * Chip codes stored as target_id and used as the switch labels in config.
   */
  public static final int CHIP_x86 = 0;
  public static final int CHIP_68k = 1;
  public static final int CHIP_ppc = 2;
  public static final int CHIP_arm = 3;
  public static final int CHIP_sh3 = 4;
  public static final int CHIP_v830 = 5;
  public static final int CHIP_mips = 6;
  public static final int CHIP_sparc = 7;

  /**
   * Each flag is a single distinct bit: x86 to arm use bits 24 to 27, sh3 to sparc bits 20 to 23.
   */
  private static final int CHIP_x86_FLAG    = 0x01000000;
  private static final int CHIP_68k_FLAG    = 0x02000000;
  private static final int CHIP_ppc_FLAG    = 0x04000000;
  private static final int CHIP_arm_FLAG    = 0x08000000;
  private static final int CHIP_sh3_FLAG    = 0x00100000;
  private static final int CHIP_v830_FLAG   = 0x00200000;
  private static final int CHIP_mips_FLAG   = 0x00400000;
  private static final int CHIP_sparc_FLAG  = 0x00800000;

  private int target_chip;
  /**
   * Set only for arm-be-swfp; config reads it because every arm variant shares one chip code.
   */
  private boolean arm_big_endian;

  public Target(String arch){
    target_chip = -1;
    // toLowerCase makes the match case-insensitive; a null arch throws NullPointerException here.
    String arch_lowecase = arch.toLowerCase ();
    if (arch_lowecase.equals ("x86")){
      target_chip = CHIP_x86;
      Romizer.config.little_endian = true;
    }
    else if (arch_lowecase.equals ("68k")){
      target_chip = CHIP_68k;
    }
    else if (arch_lowecase.equals ("ppc")){
      target_chip = CHIP_ppc;
      // Plain ppc reads the global floating-point flag rather than setting it, so when hardware_fp
      // is already on it is published as ppc-hwfp.
      if (Romizer.hardware_fp){
        arch_lowecase = "ppc-hwfp";
      }
    }
    else if (arch_lowecase.equals ("ppc-swfp")){
      target_chip = CHIP_ppc;
      // ppc-swfp is published as plain ppc; likewise xscale below is published as arm-swfp.
      arch_lowecase = "ppc";
    }
    else if (arch_lowecase.equals ("ppc-hwfp")){
      target_chip = CHIP_ppc;
      Romizer.hardware_fp = true;
    }
    else if (arch_lowecase.equals ("arm-be-swfp")){
      target_chip = CHIP_arm;
      arm_big_endian = true;
    }
    else if (arch_lowecase.equals ("arm-swfp") || arch_lowecase.equals ("xscale")){
      target_chip = CHIP_arm;
      Romizer.config.little_endian = true;
      arch_lowecase = "arm-swfp";
    }
    else if (arch_lowecase.equals ("arm-eabi-swfp")){
      target_chip = CHIP_arm;
      Romizer.config.little_endian = true;
      Romizer.config.new_abi = true;
    }
    else if (arch_lowecase.equals ("arm-hwfp")){
      target_chip = CHIP_arm;
      Romizer.config.little_endian = true;
      Romizer.hardware_fp = true;
    }
    else if (arch_lowecase.equals ("arm-eabi-hwfp")){
      target_chip = CHIP_arm;
      Romizer.config.little_endian = true;
      Romizer.hardware_fp = true;
      Romizer.config.new_abi = true;
    }
    else if (arch_lowecase.equals ("sh3")){
      target_chip = CHIP_sh3;
    }
    else if (arch_lowecase.equals ("v830")){
      target_chip = CHIP_v830;
      Romizer.config.little_endian = true;
    }
    else if (arch_lowecase.equals ("mips-hwfp")) {
      target_chip = CHIP_mips;
      Romizer.hardware_fp = true;
    }
    else if (arch_lowecase.equals ("mips-swfp")) {
      target_chip = CHIP_mips;
    }
    else if (arch_lowecase.equals ("sparc")) {
      target_chip = CHIP_sparc;
    }
    else{
      // Any unlisted name fails here with no message, so a constructed Target never keeps the -1
      // chip code.
      throw new IllegalArgumentException ();
    }

    // publish the internal architecture name
    System.getProperties().put ("target.arch", arch_lowecase);
  }

  public void config (RZConfig config)
  {
    config.target_id = target_chip;
    // Chips 68k, sh3, mips and sparc set no compiler_name, so that field keeps whatever value the
    // passed config already held.
    switch (target_chip)
    {
      case CHIP_x86:
        config.little_endian = true ;
        config.byte_aligned = true ;
        config.compiler_name = "COM.velvivia.JIT.Intel.IntelJITCompiler";
        config.target_name = "x86";
        config.magic_flags = CHIP_x86_FLAG;
        break;
      case CHIP_68k:
        config.little_endian = false;
        config.byte_aligned = false;
        config.target_name = "68k";
        config.magic_flags = CHIP_68k_FLAG;
        break;
      case CHIP_ppc:
        config.little_endian = false;
        config.byte_aligned = false;
        config.bi_endian = true;
        config.compiler_name = "COM.velvivia.JIT.ppc.PPCJITCompiler";
        config.target_name = "ppc";
        config.magic_flags = CHIP_ppc_FLAG;
        break;
      case CHIP_arm:
        // Sets little endian here, except for "arm-be-swfp", which the constructor marked as
        // big endian.
        config.little_endian = !arm_big_endian;
        config.byte_aligned = false;
        config.bi_endian = true;
        config.compiler_name = "COM.velvivia.JIT.arm.armJITCompiler";
        config.target_name = "arm";
        config.magic_flags = CHIP_arm_FLAG;
        break;
      case CHIP_sh3:
        config.little_endian = false;
        config.byte_aligned = false;
        config.bi_endian = true;
        config.target_name = "sh3";
        config.magic_flags = CHIP_sh3_FLAG;
        break;
      case CHIP_v830:
        config.little_endian = true;
        config.byte_aligned = false;
        config.target_name = "v830";
        config.magic_flags = CHIP_v830_FLAG;
        break;
      case CHIP_mips:
        config.little_endian = false;
        config.byte_aligned = false;
        config.bi_endian = true;
        config.target_name = "mips";
        config.magic_flags = CHIP_mips_FLAG;
        break;
      case CHIP_sparc:
        config.little_endian = false;
        config.byte_aligned = false; 
        config.bi_endian = false;
        config.target_name = "sparc";
        config.magic_flags = CHIP_sparc_FLAG;
        break;
      default:
        throw new Assertion ("A configuration for "+target_chip+
                             " could not be found");
    }
  }
}
