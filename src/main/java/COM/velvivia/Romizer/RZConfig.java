/*
 * Holds the romizer's build and output settings as package-visible fields, left at Java defaults
 * unless set here; the output format is one of seven numbered constants.
 */
package COM.velvivia.Romizer;

class RZConfig {
   static final int FORMAT_SOURCE    = 1;
   static final int FORMAT_COFF      = 2;
   static final int FORMAT_CADUL     = 3;
   static final int FORMAT_OMF       = 4;
   static final int FORMAT_GCC       = 5;
   static final int FORMAT_ELF       = 6;
   static final int FORMAT_PE        = 7;
   String  compiler_name;
   String  target_name;
   /**
    * Holds one of the FORMAT_ constants, FORMAT_SOURCE unless changed.
    */
   int     format           = FORMAT_SOURCE;
   boolean verbose;
   boolean verbose_aot;
   boolean include_all;
   boolean include_jit;
   boolean include_net;
   boolean include_protocols;
   boolean include_shell;
   boolean include_nio;
   boolean include_regex;
   boolean include_graphics;
   boolean include_beans;
   boolean include_encoders;
   boolean include_verifier;
   boolean lazy;
   boolean mem_dump;
   boolean exclude_pxl;
   boolean little_endian    = true;
   boolean bi_endian;
   boolean byte_aligned;
   /**
    * Verification is off by default; ROMLoader picks NonVerifier while this is true.
    */
   boolean noverify         = true;
   boolean compile;
   boolean debuggable_aot_code;
   int     magic_flags;
   int     inline_size;
   boolean aot_used;
   boolean aot_symbols;
   boolean show_class_sizes;
   boolean stubs;
   boolean write_image      = true;
   int     target_id;
   int     timeout          = -1;
   boolean new_abi;
   boolean csi;
}
