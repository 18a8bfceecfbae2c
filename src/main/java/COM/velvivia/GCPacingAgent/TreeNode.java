package COM.velvivia.GCPacingAgent;

import java.util.Random;

/**
 * Test node whose extra arrays and self-references pad each object, to control heap size and
 * pointer count for GC load.
 */
class
TreeNode
{
   private int value;
   private int[] extra_ints;
   private TreeNode[] extra_refs;
   private TreeNode left_child;
   private TreeNode right_child;

   // This method generates a large binary tree of random values.

   static
   TreeNode
   buildMassiveTree(int num_nodes, int num_int_extras, int num_ref_extras)
   {
      // num_nodes of 0 or less returns null.
      TreeNode massive_tree = null;
      Random rand = new Random();

      // create many nodes
      for (int ii = 0; ii < num_nodes; ii++)
      {
         int next_val = rand.nextInt();

         // invariant: values greater than the node's value
         // go to the left, otherwise to the right.

         if (massive_tree != null)
         {
            TreeNode node = massive_tree;

            while (true)
            {
               // Equal values are chained down the left link, and the old left subtree hangs off
               // the new node's left. Duplicates therefore never go right.
               if (node.value == next_val)
               {
                  // collision, graft leaf to this node's leaf
                  node.left_child =
                     new TreeNode(next_val, num_int_extras,
                                  num_ref_extras,
                                  node.left_child, null);
                  break;
               }

               // Note the direction: larger values go left, as the invariant above states. Random
               // values make the depth roughly logarithmic on average, but this is not guaranteed.
               if (node.value < next_val)
               {
                  if (node.left_child == null)
                  {
                     // left leaf spot empty, create a leaf here
                     node.left_child =
                        new TreeNode(next_val, num_int_extras,
                                     num_ref_extras,
                                     null, null);
                     break;
                  }

                  node = node.left_child;
               }
               else    // right branch
               {
                  if (node.right_child == null)
                  {
                     // right leaf spot empty, create a leaf here
                     node.right_child =
                        new TreeNode(next_val, num_int_extras,
                                     num_ref_extras,
                                     null, null);
                     break;
                  }
                  node = node.right_child;
               }
            }
         }
         else
         {
            massive_tree = new TreeNode(next_val, num_int_extras,
                                        num_ref_extras,
                                        null, null);
         }
      }

      return massive_tree;
   }

   TreeNode(int value, int num_ints, int num_refs, TreeNode l, TreeNode r)
   {
      this.value = value;
      left_child = l;
      right_child = r;

      // A negative count throws NegativeArraySizeException.
      extra_ints = new int[num_ints];
      extra_refs = new TreeNode[num_refs];

      for (int i = 0; i < num_ints; i++)
      {
         extra_ints[i] = i;
      }

      for (int i = 0; i < num_refs; i++)
      {
         // Each extra reference points to the node itself, so these cycles add pointers for the
         // collector to trace without keeping other nodes alive.
         extra_refs[i] = this;
      }
   }
}
