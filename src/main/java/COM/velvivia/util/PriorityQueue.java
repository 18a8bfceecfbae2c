package COM.velvivia.util;

import java.util.NoSuchElementException;

/**
 * <code>PriorityQueue</code> is a class that defines a queue
 * that will return elements with lowest <code>int</code> 
 * priority before returning elements with higher priority.
 * <P>
 * A priority queue can hold zero or more values.  
 * Calling the {@link  #enqueue <code>enqueue()</code>} method 
 * causes a value to be added to the queue.  Calling the
 * {@link #dequeue <code>dequeue</code>} method removes and returns
 * the lowest value in the queue.
 * <P>
 * This particular implementation keeps the list sorted in order 
 * of increasing priority.  Items of equal priority are sorted in the 
 * order that they were entered into the queue.
 */
public class PriorityQueue 
   {
   /**
    * Lowest priority first; the list stays sorted in ascending order.
    */
   private PriorityQueueEntry head;

   /**
    * Builds an empty priority queue containing no entries.
    */
   public
   PriorityQueue()
      {
      }
      
   /** 
    * Builds a priority queue containing a single entry with a specified value.
    * @param priority initial entry value to support in the priority queue.
    */
   public
   PriorityQueue(int priority)
      {
      head = new PriorityQueueEntry(priority);
      }

   /**
    * Enqueues an element onto the list based on priority.
    * @param priority priority of the entry to add to the queue.
    */
   public 
   void enqueue(int priority)
      {
      PriorityQueueEntry entry = new PriorityQueueEntry(priority);

      if (head == null)
         {
         head = entry;
         }
      else
         {
         // Walking past entries whose value is <= priority puts equal priorities after earlier
         // ones. For example, adding 3 to 1,3,3 places it after the last 3. Insertion scans the
         // list, while dequeue takes constant time.
         if (priority >= head.value)
            {
            PriorityQueueEntry cursor = head;
            while (cursor.next != null && priority >= cursor.next.value)
               cursor = cursor.next;
            entry.next = cursor.next;
            cursor.next = entry;
            }
         else
            {
            // Only a priority strictly lower than the head becomes the new head.
            entry.next = head;
            head = entry;
            }
         }
      }
   
   /**
    * Dequeues the first element off the list.
    * @return the priority of the entry dequeued from the queue.
    * @exception NoSuchElementException If the queue is empty.
    */
   public
   int dequeue()
      {
      // An empty queue throws rather than returning a sentinel, since every int is a valid
      // priority.
      if (head == null)
         throw new NoSuchElementException("Priority queue is empty");
      else
         {
         PriorityQueueEntry top = head;
         head = top.next;
         return(top.value);
         }
      }

   /**
    * Determines if the priority queue is empty.
    * @return a flag to determine if the priority queue is empty.
    */
   public
   boolean isEmpty()
      {
      if (head == null)
         return(true);
      else
         return(false);
      }

   private static class PriorityQueueEntry
      {
      int value;
      PriorityQueueEntry next;
      
      PriorityQueueEntry(int value)
         {
         this.value = value;
         }
      }
   }
