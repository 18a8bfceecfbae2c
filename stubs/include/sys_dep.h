/*
 * Stand-in for the target VM's system-dependent C header, which is not in this tree: the
 * fixed-width types that a Romizer C image (-fmt c) uses. The image is 32-bit (i686-linux-gnu-gcc).
 */
#ifndef SYS_DEP_H
#define SYS_DEP_H

typedef unsigned int pvm_UByte4;
typedef int pvm_Byte4;

#endif
