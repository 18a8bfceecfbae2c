/*
 * Performs local register allocation over the compiler's circular instruction list, whose head
 * `inslist` acts as sentinel and is never processed. `marklastuses` walks the list backward and
 * stamps each pseudo operand's `dest` with the instruction that uses it last, recording
 * interferences with live pseudos. `allocate` then walks forward and relies on those `dest` stamps
 * to tell when an operand dies. It keeps equivalence classes of locations holding the same value,
 * a free list and a live set in an `AllocationState`, inserting copies through
 * `compiler.copytofrom` at `compiler.insertFollowing`. `getareg` finds, frees or spills a location
 * for every other method here.
 */
package COM.velvivia.JIT;

import java.util.Iterator;

/**
* Allocator performs the local register allocation, spilling, reloading and branch resolution
**/

public class Allocator
{
    /**
     * Supplies the instruction list, the insertion point `insertFollowing`, copy emission,
     * spill-slot creation and register operands by number.
     */
    protected JITCompiler compiler;
    /**
     * Current allocation state; `allocate` replaces it at opcodes 5 and 6, so a reference to it
     * taken earlier may no longer be the live state.
     */
    protected AllocationState as;

    public Allocator(JITCompiler comp)
    {
        compiler = comp;
        as = new AllocationState();
        // The fresh state is handed to the compiler before any pass runs, so `allocate` starts
        // from a state the compiler has prepared.
        comp.initAllocator(as);
    }

    //* mark the last use of each pseudo register and record the interferences of live ones *//
    public final void marklastuses()
    {
        // Set of live PseudoRegs
        OperandSet poss_live = new OperandSet();

        // work through instructionlist backward, any pseudos read are live until written

        for (Instruction p_ins = compiler.inslist.seqprior; p_ins != compiler.inslist; p_ins = p_ins.seqprior)
        {
            // Opcodes 0 through 5 are skipped here, so their operands get no last-use stamp and
            // add no interferences.
            switch (p_ins._opcode)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                // scan operands to find out who is read to give this ins as their latest-use
                for (Operand op : (Iterable<Operand>)p_ins.getReadOperands())
                {
                    // Walking backward, the first read met is the last read in program order; the
                    // `dest == null` test keeps that one and ignores earlier reads. Only operands
                    // with a defining instruction (`src` set) enter the live set.
                    if (op.dest == null && op.isPseudoReg())
                    {
                        op.dest = p_ins;
                        if (op.src != null)
                        {
                            // The operand stays in the live set from its last use back to its
                            // defining instruction, where it is removed below.
                            poss_live.add(op);
                        }
                    }
                }

                // scan the written operands
                OperandSet writtenOp = p_ins.getWrittenOperands();

                for (Operand op : (Iterable<Operand>)writtenOp)
                {
                    if (op.isPseudoReg())
                    {
                        // A write with no later read is stamped with its own instruction, so
                        // `allocate` sees the value die right after the write.
                        if (op.dest == null)
                        {
                            op.dest = p_ins;
                        }

                        // Reaching the defining instruction ends the live range. It is taken out
                        // of the live set first, so the definition does not interfere with itself.
                        if (op.src == p_ins)
                        {
                            poss_live.remove(op);
                        }

                        // A wildcard legal class imposes no register constraint, so it creates no
                        // interference.
                        if (!op._legal.isWildCard())
                        {
                            // interfere the live contents with this written op (unless it
                            // is the source of a simple move)

                            for (PseudoOperand op2 : (Iterable<PseudoOperand>)poss_live)
                            {
                                // The source of a simple move does not interfere with its
                                // destination, which lets the two share one location and lets
                                // `doSimpleMove` drop the move.
                                if (p_ins.isSimpleMove() && p_ins._op2 == op2)
                                {
                                    continue;
                                }
                                // Each pseudo still live across this write records the written
                                // operand's legal class; `getareg` and `alloc` consult it later
                                // through `interferes`.
                                op2.interfere(op._legal);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    //** perform local allocation **//
    public final void allocate()
    {
        // Holds one snapshot only: another opcode 4 overwrites it, and opcodes 5 and 6 consume it
        // and clear it.
        AllocationState saved_state = null;

        for (Instruction p_ins = compiler.inslist.seqnext; p_ins != compiler.inslist; p_ins = p_ins.seqnext)
        {
            compiler.insertFollowing = p_ins.seqprior;
            switch (p_ins._opcode)
            {
            // Opcode 0 takes no part in allocation at all.
            case 0:
                continue;

            // Opcode 2 first drops dead equivalences, then runs the same live-VREG reconciliation
            // as branches.
            case 2:
                as.clearDeadEquivs();
                // fall through

            default:
                // Any other non-branch instruction skips reconciliation and goes straight to
                // operand allocation below.
                if (p_ins._opcode != 2 && !p_ins.isBranch())
                {
                    break; // break from switch
                }

                // insert any reloads needed at the labels or jumps
                for (Operand var : (Iterable<Operand>)as.livevars)
                {
                    // Only live pseudo VREGs carry an `output_location`, the fixed home that join
                    // points agree on.
                    if (var.isPseudoReg() && var.isVReg())
                    {
                        PseudoOperand vreg = (PseudoOperand)var;
                        // If the VREG's value is not in its home here, it is copied there, so
                        // every path meeting at this point finds the value in the same place.
                        if (vreg.output_location != null && !as.getequivs(vreg).contains(vreg.output_location))
                        {
                            Operand woLoc = null;
                            Operand wspillLoc = null;
                            // The value's current home is sought among non-pseudo members: the
                            // last actual register found is preferred, and the last memory
                            // location is the fallback.
                            for (Operand loc : (Iterable<Operand>)as.getequivs(vreg))
                            {
                                if (!loc.isPseudoReg())
                                {
                                    if (loc.isActualReg())
                                    {
                                        woLoc = loc;
                                    }
                                    else
                                    {
                                        wspillLoc = loc;
                                    }
                                }
                            }
                            if (woLoc == null)
                            {
                                woLoc = wspillLoc;
                            }

                            //reload at label
                            Operand basereg = getareg(vreg.output_location, vreg.output_location, var);
                            // Passing `output_location` as both wanted and base class claims
                            // exactly that location before the copy fills it.
                            compiler.copytofrom(basereg, woLoc, vreg._size);
                        }
                        // At opcode 2 the VREG's class is rebuilt without its home and itself, and
                        // the other members are classified as pseudo or real.
                        if (p_ins._opcode == 2)
                        {
                            OperandSet actual = as.getequivs(vreg);
                            actual.remove(vreg.output_location);
                            actual.remove(vreg);
                            OperandSet set = new OperandSet(); 
                            boolean real = false;
                            boolean pseudo = false;
                            for (Operand item : (Iterable<Operand>)actual)
                            {
                                if (item.isPseudoReg())
                                {
                                    pseudo = true;
                                }
                                else
                                {
                                    real = true;
                                }
                            }
                            // With no real member left, the remaining pseudos stay in the new
                            // class. With only real members, each one is detached, and registers
                            // and spill slots return to the free list. With both kinds, the new
                            // class starts empty. Example: class {vreg, R5 (home), R3, S1}:
                            // removing R5 and vreg leaves {R3, S1}, which is all real, so both are
                            // freed and vreg and R5 share an empty set.
                            if (!real)
                            {
                                set = actual;
                            }
                            else if (!pseudo)
                            {
                                for (Operand item : (Iterable<Operand>)actual)
                                {
                                    as.setequivs(item, null);
                                    if (item.isActualReg() || item.isNPSpill() || item.isPSpill())
                                    {
                                        as.freeregs.add(item);
                                    }
                                }
                            }
                            as.setequivs(vreg.output_location, set);
                            as.setequivs(vreg, set);
                        }
                    }
                }
                break; // break out of switch

            // Snapshot for a later merge or restore; `continue` skips operand allocation for this
            // instruction.
            case 4:
                // save the state for a later merge or restore
                saved_state = (AllocationState)as.clone();
                continue;

            // Copies emitted by `merge` follow this instruction. The walk then resumes from
            // wherever the insertion point ended, so those copies are not processed again.
            case 5:
                // merge with the saved state
                compiler.insertFollowing = p_ins;
                as = merge(as, saved_state);
                saved_state = null;
                p_ins = compiler.insertFollowing;
                continue;

            // Unlike opcode 5 this breaks rather than continues, so the instruction now held in
            // `p_ins` still goes through operand allocation below.
            case 6:
                // restore the saved state
                compiler.insertFollowing = p_ins;
                as = as.restore(saved_state, compiler);
                saved_state = null;
                p_ins = compiler.insertFollowing;
                break;
            }

            // When set, the move survives as a real instruction and is still allocated; afterwards
            // its destination and source classes are merged at 396.
            boolean virtualMove = false;

            // Both operands of a simple move are cast to `PseudoOperand`, so this path assumes
            // pseudo operands on both sides.
            if (p_ins.isSimpleMove()) // Check for assignments to 1 VREG deserving an optimisation
            {
                PseudoOperand dest = (PseudoOperand)p_ins._op1;
                PseudoOperand src = (PseudoOperand)p_ins._op2;
                // A non-VREG destination just joins the source's class; the instruction is
                // unlinked, and the walk resumes from what `unlink` returns.
                if (!dest.isVReg())
                {
                    p_ins = doSimpleMove(p_ins);
                    continue; // next instruction
                }

                virtualMove = true;

                // Assigning to a VREG sets the preferred source location if possible
                if (dest.output_location == null)
                {
                    // The first actual register holding the source that is legal for the
                    // destination and not interfered with becomes the VREG's home, and the move
                    // can then be removed.
                    for (Operand loc : (Iterable<Operand>)as.getequivs(src))
                    {
                        if (loc.isActualReg() && loc.memberOf(dest._legal) && !dest.interferes(loc, as))
                        {
                            dest.output_location = loc;
                            p_ins = doSimpleMove(p_ins);
                            virtualMove = false;
                            break; // from looking over the src locs
                        }
                    }
                }
                // If the VREG already has a home or no register qualified, the move remains and
                // continues through normal allocation.
                if (!virtualMove)
                {
                    continue; // next instruction
                }
            }

            // A stack load into a non-VREG is either fully handled by `doStackLoad` (true) or kept
            // as a real move (false). A VREG destination skips this shortcut.
            if (p_ins.isStackLoad())
            {
                if (!p_ins._op1.isVReg())
                {
                    if (doStackLoad(p_ins))
                    {
                        continue; // next instruction;
                    }
                    virtualMove = true;
                }
            }
            // Mirrors the load case for stores whose source is not a VREG.
            if (p_ins.isStackStore())
            {
                if (!p_ins._op2.isVReg())
                {
                    if (doStackStore(p_ins))
                    {
                        continue; // next instruction;
                    }
                    virtualMove = true;
                }
            }

            // Copies inserted for one operand can displace the location of another, so
            // pre-allocation repeats until a pass changes nothing, capped at 10 passes.
            boolean modified = true;
            int iterations = 0;

            OperandSet readOp = p_ins.getReadOperands();
            OperandSet writeOp = p_ins.getWrittenOperands();
            // Read-only operands are reads minus writes; only these are checked for dying at this
            // instruction.
            OperandSet readOnly = (OperandSet)readOp.clone();
            readOnly.diff(writeOp);

            // Perform pre-allocation
            while (modified && iterations < 10)
            {
                iterations++;
                modified = false;

                // Load reads not in appropriate location
                for (Operand op : (Iterable<Operand>)readOp)
                {
                    // Each pseudo read is scanned for a location in its legal class. The first one
                    // found is touched to mark it recently used, and no copy is needed.
                    if (op.isPseudoReg()) // PseudoOperands
                    {
                        Operand nwoloc = null;
                        Operand woLoc = null;
                        boolean inplace = false;
                        for (Operand loc : (Iterable<Operand>)as.getequivs(op))
                        {
                            if (!loc.isPseudoReg())
                            {
                                if (loc.isActualReg())
                                {
                                    woLoc = loc;
                                }
                                else
                                {
                                    nwoloc = loc;
                                }
                            }
                            if (loc.memberOf(op._legal))
                            {
                                loc.touch(); // Touch the location to mark it recently used
                                inplace = true;
                                break;
                            }
                        }
                        if (!inplace)
                        {
                            // A register copy is preferred as the source; a memory copy is used
                            // only when no register holds the value.
                            if (woLoc == null)
                            {
                                woLoc = nwoloc;
                            }

                            // A location is always claimed from the legal class, but a copy is
                            // emitted, and `modified` set, only when the value had a non-pseudo
                            // home.
                            Operand newloc = getareg(op._legal, op._legal, op);
                            if (woLoc != null)
                            {
                                compiler.copytofrom(newloc, woLoc, op._size);
                                modified = true;
                            }
                        }
                    }
                }

                // write registers that are in a restricted location
                for (Operand op : (Iterable<Operand>)writeOp)
                {
                    // `prealloc` returns true whenever it emitted a copy, which forces another
                    // pass.
                    if (prealloc(op, writeOp))
                    {
                        modified = true;
                    }
                }
            }
            // Still changing after 10 passes is treated as an internal failure, not a recoverable
            // state.
            if (modified)
            {
                throw new InternalError("register allocator loops");//* should never happen **//
            }

            // collect the read-only operands that die at this instruction
            OperandSet dying = new OperandSet();
            for (Operand op : (Iterable<Operand>)readOnly)
            {
                // `dest` was stamped by `marklastuses`, so equality means this instruction is the
                // operand's last use.
                if (op.dest == p_ins) // The operand is now dying and no longer used
                {
                    dying.add(op);
                }
            }

            // Read operands are assigned while dying ones still have their locations; only then
            // are those locations released.
            p_ins.putOperands(as, readOnly);

            for (Operand var : (Iterable<Operand>)dying)
            {
                as.livevars.remove(var);
                as.excisePseudo(var, compiler);
            }
            readOnly = null;

            // Release the written memory locations from their equivalence classes
            for (Operand op2 : (Iterable<Operand>)writeOp)
            {
                // A memory location being written loses its old value, so it leaves its class; the
                // class's remaining locations are freed if nothing else uses them.
                if (!op2.isPseudoReg() && !op2.isActualReg())
                {
                    OperandSet set = as.getequivs(op2);
                    set.remove(op2);
                    as.setequivs(op2, null);
                    as.freeLocsIfUnused(set, op2._size, compiler);
                }
            }

            // allocate the written pseudo registers and trash the written actual registers
            for (Operand op : (Iterable<Operand>)writeOp)
            {
                // Written pseudos get a location through `alloc`. A written actual register is
                // claimed, then detached from its class and returned to the free list, because its
                // old contents are destroyed.
                if (op.isPseudoReg())
                {
                    alloc(op);
                }
                else if (op.isActualReg())
                {
                    //* make sure it is allocated as a register, and then trash that register *//
                    getareg(op, op, op);
                    as.getequivs(op).remove(op);
                    as.setequivs(op, null);
                    as.freeregs.add(op);
                }
            }

            // Written operands are assigned only after every write location has been settled
            // above.
            p_ins.putOperands(as, writeOp);

            if (virtualMove)
            {
                as.mergeclasses(p_ins._op1, p_ins._op2);
            }

            for (Operand changed : (Iterable<Operand>)writeOp)
            {
                // A write that is never read later dies at once, so its location is released right
                // away.
                if (changed.dest == p_ins && changed.isPseudoReg()) // The location is now dead
                {
                    as.livevars.remove(changed);
                    as.excisePseudo(changed, compiler);
                }
                else if (changed.isVReg())
                {
                    PseudoOperand vreg = (PseudoOperand)changed;
                    // After a VREG is written, its home must hold the new value; when the home is
                    // unset or no longer in the class, a copy follows the instruction.
                    if (vreg.output_location == null || !as.getequivs(vreg).contains(vreg.output_location))
                    {
                        Operand var = null;
                        // The last actual register in the VREG's class becomes the copy source.
                        for (Operand loc : (Iterable<Operand>)as.getequivs(vreg))
                        {
                            if (loc.isActualReg())
                            {
                                var = loc;
                            }
                        }
                        // This copy must follow the write, so the insertion point moves to the
                        // instruction itself.
                        compiler.insertFollowing = p_ins;
                        if (vreg.output_location == null)
                        {
                            // set the desired spill location for this operand, one point only
                            Operand spillLoc = changed._isPtr ? compiler.ANYPSPILLLOC() : compiler.ANYNPSPILLLOC();

                            // A size-8 VREG gets a 4-byte companion pseudo linked to it through
                            // `_reg` in both directions, so that `getareg` claims a pair of spill
                            // locations. The companion's and `vreg2`'s equivalences are then
                            // dropped and the link cleared, leaving `vreg2`'s partner as the
                            // VREG's home. Example: if `getareg` returns a slot whose `_reg` is X,
                            // X becomes `output_location`.
                            if (changed._size == 8)
                            {
                                Operand vReg = compiler.of.getVregPseudo(spillLoc, (byte)4, spillLoc, false);
                                changed._reg = vReg;
                                vReg._reg = changed;

                                Operand vreg2 = getareg(spillLoc, spillLoc, vReg);

                                // since getareg sets these, we delete them
                                as.setequivs(vReg, null);
                                as.setequivs(vreg2, null);

                                changed._reg = null;
                                vreg.output_location = vreg2._reg;
                            }
                            else
                            {
                                vreg.output_location = getareg(spillLoc, spillLoc, changed);
                            }
                        }
                        else
                        {
                            // The home exists but lost the value; it is reclaimed before the copy
                            // refills it.
                            getareg(vreg.output_location, vreg.output_location, changed);
                        }

                        compiler.copytofrom(vreg.output_location, var, vreg._size);
                    }
                }
            }
        }

        // Leaves the insertion point at the last instruction once the walk ends.
        compiler.insertFollowing = compiler.inslist.seqprior;
    }

    /** Harmonise the locations of the live operands of two allocation states **/
    private AllocationState merge(AllocationState state, AllocationState other)
    {
        // Only pseudos live in both states need agreement; the first state is updated in place and
        // returned.
        for (PseudoOperand pOp : (Iterable<PseudoOperand>)state.livevars)
        {
            if (other.livevars.contains(pOp))
            {
                int countloc = 0;
                OperandSet cloc = state.getequivs(pOp);
                OperandSet oloc = other.getequivs(pOp);

                /* Find Shared Locations */
                for (Operand loc : (Iterable<Operand>)cloc)
                {
                    // Non-pseudo locations present in both states count as shared.
                    if (oloc.contains(loc))
                    {
                        cloc.add(loc);
                        if (!loc.isPseudoReg())
                        {
                            countloc++;
                        }
                    }
                }

                /* If no shared locations */
                if (countloc == 0)
                {
                    // Move to shared location
                    for (Iterator<Operand> iter = state.freeregs.iterator(); iter.hasNext() && countloc == 0;)
                    {
                        // With nothing shared, the first free location in this state that the
                        // other state uses for the value is filled from the cheapest current copy
                        // and joins the class.
                        Operand freeloc = iter.next();
                        if (oloc.contains(freeloc))
                        {
                            compiler.copytofrom(freeloc, state.cheapestloc(pOp), freeloc._size);
                            state.freeregs.remove(freeloc);
                            state.moveintoclass(freeloc, cloc, compiler);
                            countloc++;
                        }
                    }
                }

                /* Ensure the output location is in the locations for this item */
                if (pOp.isVReg() && !cloc.contains(pOp.output_location))
                {
                    // A VREG must also sit in its home after the merge, so a missing home is
                    // claimed and filled.
                    Operand loc = state.cheapestloc(pOp);
                    Operand basereg = getareg(pOp.output_location, pOp.output_location, pOp);
                    compiler.copytofrom(basereg, loc, basereg._size);
                }

                /* If no shared locations */
                if (countloc == 0)
                {
                    // See if we have any real locations for this item
                    boolean hasloc = false;
                    Operand spillloc = null;
                    // Scans the other state for a register holding the value, remembering the last
                    // memory location seen.
                    for (Operand loc : (Iterable<Operand>)oloc)
                    {
                        if (loc.isActualReg())
                        {
                            hasloc = true;
                            break;
                        }
                        if (!loc.isPseudoReg())
                        {
                            spillloc = loc;
                        }
                    }
                    // If no real location for this item
                    if (!hasloc)
                    {
                        // Pick a spill location to match

                        if (spillloc == null)
                        {
                            // A live pseudo with neither a register nor memory location in the
                            // other state cannot be reconciled.
                            throw new InternalError("pseudo does not have any locations!");
                        }

                        for (Operand loc : (Iterable<Operand>)cloc)
                        {
                            if (loc.isActualReg())
                            {
                                // A copy is emitted between this state's first actual register and
                                // the other state's spill location, and counted as shared.
                                compiler.copytofrom(loc, spillloc, loc._size);
                                countloc++;
                                break;
                            }
                        }
                        
                        // If none found then move to a register
                        if (countloc == 0)
                        {
                            // With no register here, one is claimed from the legal and target
                            // classes and filled from the other state's spill location.
                            Operand loc = getareg(pOp._legal, pOp._target, pOp);
                            compiler.copytofrom(loc, spillloc, pOp._size);
                        }
                    }
                }

                // See if any Operands used in others but not state need to be moved to sync
                for (Iterator<Operand> iter = oloc.iterator(); iter.hasNext() && countloc == 0;)
                {
                    // Each non-pseudo location of the other state is tried while none is shared.
                    // It is overwritten only if it is alone in its class here, or if its class has
                    // at least two real copies. Counting stops at 2.
                    Operand op = iter.next();
                    if (op.isPseudoReg())
                    {
                        continue;
                    }
                    OperandSet ocloc = state.getequivs(op);
                    if (ocloc.size() == 1)
                    {
                        compiler.copytofrom(op, state.cheapestloc(pOp), op._size);
                        state.moveintoclass(op, cloc, compiler);
                        countloc++;
                    }
                    else
                    {
                        int realopcount = 0;
                        for (Iterator<Operand> iter2 = ocloc.iterator(); iter2.hasNext() && realopcount < 2;)
                        {
                            Operand iter_op = iter2.next();
                            if (!iter_op.isPseudoReg())
                            {
                                realopcount++;
                            }
                        }
                        if (realopcount >= 2)
                        {
                            compiler.copytofrom(op, state.cheapestloc(pOp), op._size);
                            state.moveintoclass(op, cloc, compiler);
                            countloc++;
                        }
                    }
                }

                /* Discard any surplus unshared locations acquired */
                for (Operand loc : (Iterable<Operand>)cloc)
                {
                    // Non-pseudo locations held only by this state are detached and freed; for a
                    // twin, both partners are freed and their `_reg` links cleared.
                    if (!loc.isPseudoReg() && !oloc.contains(loc))
                    {
                        state.setequivs(loc, null);
                        cloc.remove(loc);
                        state.freeregs.add(loc);
                        if (loc.isATwin())
                        {
                            state.setequivs(loc._reg, null);
                            cloc.remove(loc._reg);
                            state.freeregs.add(loc._reg);
                            loc._reg._reg = null;
                            loc._reg = null;
                        }
                    }
                }

                // Reaching here with no common location means the two paths still disagree about
                // where the value lives.
                if (countloc == 0)
                {
                    throw new InternalError("Merge AllocationStates: still no common locs");
                }
            }
        }

        return state;
    }

    private final Instruction doSimpleMove(Instruction instr)
    {
        // A move onto itself does nothing and is just removed.
        if (instr._op1 == instr._op2)
        {
            return instr.unlink(); // self mov - an identity function
        }

        // No code is emitted: the destination joins the source's class, so both names refer to one
        // location.
        as.moveintoclass(instr._op1, as.getequivs(instr._op2), compiler);
        // If the move is the source's last use, the source dies here.
        if (instr._op2.dest == instr)
        {
            as.livevars.remove(instr._op2);
            as.excisePseudo(instr._op2, compiler);
        }

        // The destination becomes live, and dies immediately if nothing reads it afterward.
        as.livevars.add(instr._op1);
        if (instr._op1.dest == instr)
        {
            as.livevars.remove(instr._op1);
            as.excisePseudo(instr._op1, compiler);
        }

        return instr.unlink();
    }

    private boolean doStackLoad(Instruction instr)
    {
        Operand op1 = instr._op1;
        Operand op2 = instr._op2;

        // For a pseudo destination, a register already holding the loaded memory value turns the
        // load into a register move, which `doSimpleMove` removes. Otherwise the load stays, and a
        // pointer source sets `usesPAP`.
        if (op1.isPseudoReg())
        {
            for (Operand loc : (Iterable<Operand>)as.getequivs(op2))
            {
                if (loc.isActualReg())
                {
                    instr._op2 = loc;
                    doSimpleMove(instr);
                    return true;
                }
            }

            if (instr._op2._isPtr)
            {
                compiler.usesPAP = true;
            }

            return false;
        }
        else
        {
            // For a non-pseudo destination, the load is redundant when the destination already
            // shares the source's class; dying operands are dropped and the instruction unlinked.
            // True is returned in this branch either way.
            if (as.getequivs(instr._op2).contains(instr._op1))
            {
                if (instr._op2.dest == instr)
                {
                    as.livevars.remove(instr._op2);
                    as.excisePseudo(instr._op2, compiler);
                }
                if (instr._op1.dest == instr)
                {
                    as.livevars.remove(instr._op1);
                    as.excisePseudo(instr._op1, compiler);
                }

                instr.unlink();
            }

            return true;
        }
    }

    private boolean doStackStore(Instruction instr)
    {
        // A store is redundant when the destination already holds the source's value; it is
        // removed after releasing any operand that dies here.
        if (as.getequivs(instr._op1).contains(instr._op2))
        {
            if (instr._op2.dest == instr)
            {
                as.livevars.remove(instr._op2);
                as.excisePseudo(instr._op2, compiler);
            }
            if (instr._op1.dest == instr)
            {
                as.livevars.remove(instr._op1);
                as.excisePseudo(instr._op1, compiler);
            }

            instr.unlink();

            return true;
        }

        // A store that must stay sets `usesPAP` when its source is a pointer.
        if (instr._op1._isPtr)
        {
            compiler.usesPAP = true;
        }

        return false;
    }

    private boolean prealloc(Operand op, OperandSet reg)
    {
        OperandSet equivs = as.getequivs(op);

        /* Load the Operands used into any preferred (clobbered) output registers */
        int realoccurs = 0;
        int notanoccurs = 0;
        Operand nowriteequiv = null;
        Operand writeequiv = null;
        Operand notanequiv = null;

        // Pseudos in the class are counted in `notanoccurs`. Actual registers count as surviving
        // copies. Memory locations count only when this instruction does not write them and they
        // are not the operand's own home, because those are about to be overwritten.
        for (Operand equiv : (Iterable<Operand>)equivs)
        {
            if (equiv.isPseudoReg())
            {
                notanoccurs++;
                notanequiv = equiv;
            }
            else
            {
                if (equiv.isActualReg())
                {
                    nowriteequiv = equiv;
                    realoccurs++;
                }
                else
                {
                    if (!reg.contains(equiv) && !(op.isVReg() && ((PseudoOperand)op).output_location == equiv))
                    {
                        realoccurs++;
                    }
                    writeequiv = equiv;
                }
            }
        }
        if (nowriteequiv == null)
        {
            nowriteequiv = writeequiv;
        }

        // Several pseudos share the value but no copy survives the write, so it is first loaded
        // into a register. Example: op p1 with class {p1, p2, M}, where M is written:
        // `notanoccurs` is 2 and `realoccurs` is 0, so M is copied to a new register and
        // `realoccurs` becomes 1.
        if (notanoccurs > 1 && realoccurs == 0)
        {
            Operand loc = getareg(op._legal, op._target, op);
            compiler.copytofrom(loc, nowriteequiv, op._size);
            realoccurs++;
        }

        if (op.isPseudoReg())
        {
            // The written pseudo shares its single surviving copy with other pseudos, so writing
            // would clobber their value. It is split out into a fresh location, filled from
            // `nowriteequiv`, and the existing copy is left to the others.
            if (notanoccurs > 1 && realoccurs == 1)
            {
                as.livevars.add(op);

                equivs.remove(op);
                as.setequivs(op, null);
                Operand output_location = null;
                // A VREG home sitting in the shared class, and not used as the copy source, is
                // detached now and returned to the free list after the copy.
                if (op.isVReg() && ((PseudoOperand)op).output_location != null)
                {
                    output_location = ((PseudoOperand)op).output_location;
                    if (output_location != nowriteequiv && equivs.contains(output_location))
                    {
                        equivs.remove(output_location);
                        as.setequivs(output_location, null);
                    }
                    else
                    {
                        output_location = null;
                    }
                }

                Operand basereg = getareg(op._legal, op._target, op);
                compiler.copytofrom(basereg, nowriteequiv, op._size);

                if (output_location != null)
                {
                    as.freeregs.add(output_location);
                }
                return true;
            }
        }
        else // op is not a pseudoreg, preserve writeOp constraint
        {
            // A non-pseudo location is being written while pseudos still rely on it alone, so the
            // value is copied into a register claimed for the last pseudo seen.
            if (notanoccurs > 0 && realoccurs < 1)
            {
                Operand basereg = getareg(notanequiv._legal, notanequiv._target, notanequiv);
                compiler.copytofrom(basereg, nowriteequiv, notanequiv._size);
                return true;
            }
        }

        // False means no copy was emitted for this operand.
        return false;
    }

    private final void alloc(Operand pOp)
    {
        OperandSet equivs = as.getequivs(pOp);

        int locs_in_class = 0;
        int pseudo_countloc = 0;
        Operand basereg = null;
        Operand jitreg = null;
        Operand preserve_output = null;

        // Counts the class's locations in the legal class, preferring an actual register over a
        // memory location as the one to keep.
        for (Operand loc : (Iterable<Operand>)equivs)
        {
            if (loc.isPseudoReg())
            {
                pseudo_countloc++;
            }
            else if (loc.memberOf(pOp._legal))
            {
                locs_in_class++;
                if (loc.isActualReg())
                {
                    jitreg = loc;
                }
                else
                {
                    basereg = loc;
                }
            }
        }
        if (jitreg == null)
        {
            jitreg = basereg;
        }

        // Release a spill output_location to the free list
        if (pOp.isVReg() && ((PseudoOperand)pOp).output_location != null)
        {
            // A spill-slot home is detached for the duration and returned to the free list in
            // `finally`; a register home is left untouched.
            preserve_output = ((PseudoOperand)pOp).output_location;
            if (preserve_output.isPSpill() || preserve_output.isNPSpill())
            {
                as.getequivs(preserve_output).remove(preserve_output);
                as.setequivs(preserve_output, null);
            }
            else
            {
                preserve_output = null;
            }
        }

        try
        {
            // With no legal location, the pseudo leaves its class and gets a new one. An unset,
            // non-interfering VREG adopts that location as its home.
            if (locs_in_class == 0) // No locations for the operand are shared, so alloc a new register
            {
                as.excisePseudo(pOp, compiler);

                Operand loc = getareg(pOp._legal, pOp._target, pOp);
                if (pOp.isVReg() && ((PseudoOperand)pOp).output_location == null && !pOp.interferes(loc, as))
                {
                    ((PseudoOperand)pOp).output_location = loc;
                }
            }
            else // locs_in_class != 0
            {
                // With a legal location, only that location is kept: other members are freed if
                // unused, and it and the pseudo share a new empty class.
                equivs.remove(jitreg);
                equivs.remove(pOp);
                as.freeLocsIfUnused(equivs, pOp._size, compiler);
                OperandSet nulset = new OperandSet();
                as.setequivs(jitreg, nulset);
                as.setequivs(pOp, nulset);
            }
        }
        finally
        {
            // Runs even if `getareg` throws, so the detached spill home is always freed and the
            // pseudo always marked live.
            if (preserve_output != null)
            {
                as.freeregs.add(preserve_output);
            }
            
            as.livevars.add(pOp);
        }
    }

    //** Attempt to allocate a register, spill if necessary **//
    //** wanted is the class of registers we want to use **//
    //** basereg is the class of registers we can manipulate **//
    private Operand getareg(Operand wanted, Operand basereg, Operand forvar)
    {
        /* Get a register */
        Operand best = null;
        // Candidates must lie in both the wanted class and the base class.
        Operand reg = basereg.intersect(wanted);

        /** Single (non-twin) allocation **/
        if (!forvar.isATwin())
        {
            /** Search Free locations for a union match **/
            for (Operand freeloc : (Iterable<Operand>)as.freeregs) // Search for location in class
            {
                // First choice: a free candidate the variable does not interfere with.
                if (freeloc.memberOf(reg) && !forvar.interferes(freeloc, as))
                {
                    as.moveintoclass(freeloc, as.getequivs(forvar), compiler);
                    as.freeregs.remove(freeloc);
                    freeloc.touch();
                    return freeloc;
                }
            }

            // When the candidate is one actual register, it can be taken without saving if another
            // register or spill slot also holds its value. It can also be taken if no pseudo
            // depends on it. Otherwise the search falls through.
            if (reg.isActualReg())
            {
                boolean real_present = false;
                boolean pseudo_present = false;

                for (Operand loc : (Iterable<Operand>)as.getequivs(reg))
                {
                    if (loc.isPseudoReg())
                    {
                        pseudo_present = true;
                    }
                    else
                    {
                        if (loc != reg && (loc.isActualReg() || loc.isPSpill() || loc.isNPSpill()))
                        {
                            real_present = true;
                            break;
                        }
                    }
                }

                if (real_present)
                {
                    as.getequivs(reg).remove(reg);
                    as.setequivs(reg, null);
                    as.moveintoclass(reg, as.getequivs(forvar), compiler);
                    reg.touch();
                    return reg;
                }
                else if (!pseudo_present)
                {
                    as.getequivs(reg).remove(reg);
                    as.setequivs(reg, null);
                    as.moveintoclass(reg, as.getequivs(forvar), compiler);
                    as.freeregs.remove(reg);
                    reg.touch();
                    return reg;
                }
            }

            // Fall back to any free location in the wanted class
            for (Operand freeloc : (Iterable<Operand>)as.freeregs)
            {
                if (freeloc.memberOf(wanted))
                {
                    as.moveintoclass(freeloc, as.getequivs(forvar), compiler);
                    as.freeregs.remove(freeloc);
                    freeloc.touch();
                    return freeloc;
                }
            }

            // Clearing dead equivalences may free more locations, so this retry happens only when
            // the candidate is not one actual register.
            if (!reg.isActualReg())
            {
                as.clearDeadEquivs();

                // retry the free list after clearing dead equivalences
                for (Operand freeloc : (Iterable<Operand>)as.freeregs)
                {
                    if (freeloc.memberOf(wanted))
                    {
                        as.moveintoclass(freeloc, as.getequivs(forvar), compiler);
                        as.freeregs.remove(freeloc);
                        freeloc.touch();
                        return freeloc;
                    }
                }
            }
        }
        else // Twin allocation needs a pair of adjacent free locations
        {
            // A twin needs two adjacent free locations: the first joins the variable's class, and
            // its partner joins the class of the variable's `_reg`.
            Operand freeloc = findpairoffreelocs(reg);
            if (freeloc != null)
            {
                Operand otherfreeloc = freeloc._reg;
                as.freeregs.remove(freeloc);
                as.freeregs.remove(otherfreeloc);
                as.moveintoclass(freeloc, as.getequivs(forvar), compiler);
                as.moveintoclass(otherfreeloc, as.getequivs(forvar._reg), compiler);
                freeloc.touch();
                otherfreeloc.touch();
                return freeloc;
            }
        }

        //** spilling **/

        if (reg == compiler.ANYNPSPILLLOC() || reg == compiler.ANYPSPILLLOC())
        {
            // For the spill classes, fresh slots are requested from the compiler (two for a twin),
            // added to the free list, and the search retried with the candidate as base.
            int needed = 1;

            // a twin needs a pair of spill locations
            if (forvar.isATwin())
            {
                needed++;
            }

            // add new spill locations to the free list and retry
            int sspill_location = compiler.getSpillLocs(forvar._isPtr, needed);

            as.freeregs.add(compiler.Reg(sspill_location));
            if (needed == 2)
            {
                as.freeregs.add(compiler.Reg(sspill_location+1));
            }
            return getareg(wanted, reg, forvar);
        }

        // Otherwise the least recently touched location in the wanted class is evicted, and it
        // must be a register.
        Operand wantedloc = compiler.oldest(wanted); // oldest accessed in wanted
        if (!wantedloc.isActualReg()) // If location choosen is not in registers something is wrong
        {
            throw new InternalError("Attempted to spill a memory location");
        }

        boolean reload_copy = false;

        // Check for a pseudo first (don't want to spill something already in the equiv class)
        for (Operand loc : (Iterable<Operand>)as.getequivs(wantedloc))
        {
            // A pointer pseudo in the evicted class forces a pointer spill slot. Another
            // non-pseudo copy of the value makes spilling unnecessary, so the register is taken
            // directly.
            if (loc.isPseudoReg())
            {
                if (loc._isPtr)
                {
                    reload_copy = true;
                }
            }
            else if (loc != wantedloc)
            {
                //* if already held elsewhere then just point new var to old loc **//

                as.getequivs(wantedloc).remove(wantedloc);
                as.setequivs(wantedloc, null);
                as.moveintoclass(wantedloc, as.getequivs(forvar), compiler);
                wantedloc.touch();
                return wantedloc;
            }
        }

        //** pick a location of the same size **/
        short thesize = as.getequivs(wantedloc).basesize;

        // Chooses a free spill slot: any pointer slot when a pointer is held, otherwise a
        // non-pointer slot of the class size. For size 8, a pair `_val` and `_val+1` also works,
        // linked with the higher one as `best`; e.g. free slots 12 and 13 give `best` 13,
        // partnered with 12.
        for (Operand free_loc : (Iterable<Operand>)as.freeregs)
        {
            if (reload_copy && free_loc.isPSpill())
            {
                best = free_loc;
                break;
            }
            else if (!reload_copy && free_loc.isNPSpill() && free_loc._size == thesize)
            {
                best = free_loc;
                break;
            }
            else if (!reload_copy && free_loc.isNPSpill() && thesize == 8) // size 8 can use a free adjacent pair
            {
                Operand freetwin = compiler.Reg(free_loc._val + 1);
                if (freetwin.isNPSpill() && as.freeregs.contains(freetwin))
                {
                    best = freetwin;
                    best._reg = free_loc;
                    free_loc._reg = best;
                    break;
                }
            }
        }
        
        OperandSet Allocclasses = as.getequivs(wantedloc);

        // With no suitable free slot, new ones are requested: two linked slots for size 8, with
        // the second as `best`, otherwise one.
        if (best == null)
        {
            if (Allocclasses.basesize == 8)
            {
                int sspill_location = compiler.getSpillLocs(reload_copy, 2);
                Operand nw = compiler.Reg(sspill_location);
                sspill_location++;
                best = compiler.Reg(sspill_location);
                best._reg = nw;
                nw._reg = best;
            }
            else
            {
                int sspill_location = compiler.getSpillLocs(reload_copy, 1);
                best = compiler.Reg(sspill_location);
            }
        }

        // The evicted value is saved into `best`, which takes over the evicted register's class;
        // the register then joins the requesting variable's class.
        compiler.copytofrom(best, wantedloc, Allocclasses.basesize);

        Allocclasses.remove(wantedloc);
        as.setequivs(wantedloc, null);
        as.freeregs.remove(best);
        // A paired slot's partner is also removed from the free list so it is not handed out
        // again.
        if (best._reg != null)
        {
            as.freeregs.remove(best._reg);
        }
        as.setequivs(best, Allocclasses);
        as.moveintoclass(wantedloc, as.getequivs(forvar), compiler);

        wantedloc.touch();
        return wantedloc;
    }

    /**
     * Returns the first free location in `wanted` whose `_val+1` neighbour is also free, linking
     * the two through `_reg`. The neighbour is not checked against `wanted`, and null means no
     * pair.
     */
    private Operand findpairoffreelocs(Operand wanted)
    {
        for (Iterator<Operand> iter = as.freeregs.iterator(); iter.hasNext(); )
        {
            Operand freeloc = iter.next();
            if (freeloc.memberOf(wanted))
            {
                int tmpfree = freeloc._val+1;
                Operand otherfreeloc = compiler.Reg(tmpfree);
                if (as.freeregs.contains(otherfreeloc))
                {
                    freeloc._reg = otherfreeloc;
                    otherfreeloc._reg = freeloc;
                    return freeloc;
                }
            }
        }
        return null;
    }
}
