/*
 * Keeps scheduled tasks in a binary min-heap ordered by deadline, stored from index 1 so slot 0
 * stays null and ends every sift-up. enqueue sifts a new task up and dequeue takes the root from
 * findMin, moves the last task into its place and sifts it down. absoluteCount counts Date-based
 * tasks; while it is positive, findMin adjusts each of them and rebuilds the whole heap before
 * answering. The mutating methods synchronize on the heap.
 */
package COM.velvivia.util;

import java.util.Arrays;

class TimerTaskHeap
{
	/**
	 * Tasks occupy slots 1 through current_size; slots above are null.
	 */
	int current_size;
	private int absoluteCount;
	private final static int DEFAULT_CAPACITY = 11;
	TimerTask[] array;

	// initialize a heap with the default capacity
	TimerTaskHeap() 
	{
		current_size = 0;
		allocateArray(DEFAULT_CAPACITY);
	}

	///////////////////////////////////////////////////////////
	
	boolean isEmpty()
	{
		return (current_size == 0 ? true : false);
	}
	
    synchronized boolean contains(TimerTask tt)
    {
        if(tt == null)
        {
            return false;
        }

        // Slots beyond current_size are null, so scanning the whole array cannot match a non-null
        // task falsely.
        for(int i = 1; i < array.length; i++)
        {
            if(array[i] == tt)
            {
                return true;
            }
        }

        return false;
    }

    synchronized void enqueue(TimerTask tt)
    {
		checkSize(); // expand a full heap

		// Inserting into a heap of 3 starts at hole 4 and compares with parents at slots 2, 1,
		// then 0, where null stops the loop.
		int hole = ++current_size;
		for (; tt.lessThan(array[hole / 2]); hole /= 2)
		{
			array[hole] = array[hole / 2];
		}

		array[hole] = tt;
		
		if(tt.taskIsAbsolute())
		{
            absoluteCount++;
		}
	}

	///////////////////////////////////////////////////////////
	
	synchronized TimerTask dequeue()
    {
		// findMin runs first so absolute tasks are re-adjusted before the root is taken; the heap
		// must hold a task, which the execution thread ensures by checking findMin first.
		TimerTask minItem = findMin();

		array[1] = array[current_size];
		array[current_size--] = null;
		percolateDown(1);
		
		if(minItem.taskIsAbsolute())
		{
			absoluteCount--;
		}

		return (minItem);
	}

	///////////////////////////////////////////////////////////		
	
	int size()
	{
		return current_size;
	}
	
	synchronized TimerTask[] toArray()
	{
		TimerTask[] arr = new TimerTask[current_size];
		// Heap order is only partial, so the copied slots 1..current_size are sorted for a fully
		// ordered snapshot.
		System.arraycopy(array, 1, arr, 0, current_size);
		Arrays.sort(arr, TimerTask.comparator);
	
		return arr;
	}
	
	///////////////////////////////////////////////////////////
	
	private void allocateArray(int size)
	{
		// One extra slot because index 0 is unused: the default capacity 11 gives length 12.
		array = new TimerTask[size+1];
	}
	
	// copies in contents of this heap array into a heap array of size + extra slots
	private synchronized void checkSize()
	{
		// Full means current_size equals length-1; 11 tasks grow to capacity 22 (length 23), with
		// every old slot copied, including the null slot 0.
		if (current_size == array.length-1)
		{   
			TimerTask[] tmp = array;
			allocateArray(current_size*2);

			for (int i = 0; i < tmp.length; ++i)
				array[i] = tmp[i];
		}
	}
	
	///////////////////////////////////////////////////////////
	
	private synchronized void percolateDown(int hole)
	{
		int child;
		TimerTask tmp = array[hole];

		// The right child is chosen only when strictly earlier, and the moved task stops at the
		// first child not strictly earlier, so ties keep it higher.
		for (; hole * 2 <= current_size; hole = child) 
		{
			child = hole * 2;
			if (child != current_size	&& (array[child + 1].lessThan(array[child])))
				child++;
			if (array[child].lessThan(tmp))
				array[hole] = array[child]; 
			else
				break;
		}			
		array[hole] = tmp;			
	}

	///////////////////////////////////////////////////////////
	
	public synchronized TimerTask findMin()
    {
		// A wall-clock change can move absolute deadlines, so every task is adjusted as needed and
		// re-inserted into a fresh array, costing O(n log n) on each call while any absolute task
		// remains. An empty heap returns the null in slot 1.
		if(absoluteCount > 0)
        {
			TimerTask[] tmpTasks = array;
			array = new TimerTask[array.length];
			
			int oldSize = current_size;
			current_size = 0;
			
            for(int i = 1; i <= oldSize; i++)
            {
                if(tmpTasks[i].taskIsAbsolute())
                {
                    tmpTasks[i].adjust();
                }
                
                //re-enqueue . . .
                int hole = ++current_size;
                for (; tmpTasks[i].lessThan(array[hole / 2]); hole /= 2)
                {
                    array[hole] = array[hole / 2];
                }
                array[hole] = tmpTasks[i];				
			}
		}
		
		return array[1];
	}

	private void percolateUp(int hole)
	{
		TimerTask tmp = array[hole];
		for (; tmp.lessThan(array[hole / 2]); hole /= 2)
			array[hole] = array[hole / 2];
		array[hole] = tmp;
	}

	public void printTree() 
	{		 
	    for (int i = 1; i <= current_size; i++) 
	    	System.out.println(array[i].toString());
	}
    
    public synchronized int purge()
    {
		int purged = 0;
		// i is not advanced after a removal, so the task moved into slot i is examined next.
		for(int i = 1; i <= current_size; )
        {
			if(array[i].taskCanceled())
			{
				array[i] = array[current_size];
				array[current_size--] = null;
				percolateDown(i);
				// A cancelled task left in slot i is removed on the next pass, so only live tasks sift up.
				if(i <= current_size && !array[i].taskCanceled())
					percolateUp(i);
				purged++;
			} 
			else
			{
				i++;
			}
		}
        
	    return purged;
	}
	
}
