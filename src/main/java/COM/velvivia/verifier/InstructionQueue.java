/*
 * Keeps a first-in, first-out worklist of ProcessedInstruction objects chained through their own
 * next field. Each instruction's touched flag marks that it is queued, so an instruction is held
 * at most once at a time. extract() and nextElement() take from the head and clear the flag,
 * letting the instruction be queued again later.
 */
package COM.velvivia.verifier;

import java.util.Enumeration;

public class InstructionQueue implements Enumeration
{
    protected ProcessedInstruction first;
    protected ProcessedInstruction last;
    private int cur_size;
    protected int last_jsr_loc;

    public InstructionQueue() {
    }

    /**
     * inst becomes the only element, but its touched flag is not set and cur_size stays 0.
     */
    public InstructionQueue(ProcessedInstruction inst) {
        first = inst;
        last = inst;
    }

    /**
     * An instruction already queued is ignored. next is reset so a stale link cannot chain other
     * instructions into the queue.
     */
    public void insert(ProcessedInstruction inst) {
        if (inst.touched == 1) return;

        inst.touched = 1;
        if (first == null) {
            inst.next = null;
            last = first = inst;
        } else {
            inst.next = null;
            last.next = inst;
            last = inst;
        }
        cur_size++;
    }

    /**
     * Assumes the queue is empty: first and last are overwritten, so any queued elements drop out
     * of the list with their touched flag still 1.
     */
    public void insertEmpty(ProcessedInstruction inst) {
        if (inst.touched == 1) return;

        inst.touched = 1;
        inst.next = null;
        last = first = inst;
        cur_size++;
    }

    /**
     * Callers must check empty() first; on an empty queue, first.next throws NullPointerException.
     */
    public ProcessedInstruction extract() {
        ProcessedInstruction tmp = first;
        first = first.next;
        cur_size--;
        tmp.touched = 0;
        tmp.next = null;
        return tmp;
    }

    public int getSize() {
        return cur_size;
    }

    public boolean empty() {
        return (first == null);
    }

    public int getJSRFrom() {
        return last_jsr_loc;
    }

    public boolean hasMoreElements() {
        return (first != null);
    }

    /**
     * Behaves exactly like extract(), so the queue can be drained as an Enumeration.
     */
    public Object nextElement() {
        ProcessedInstruction tmp = first;
        first = first.next;
        cur_size--;
        tmp.touched = 0;
        tmp.next = null;
        return tmp;
    }
}
