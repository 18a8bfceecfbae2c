/*
 * Stand-in for the target VM's class-layout C header, which is not in this tree. A Romizer C
 * image (-fmt c) includes it but uses only the types of sys_dep.h.
 */
#ifndef CLASS_H
#define CLASS_H

#include "sys_dep.h"

#endif
