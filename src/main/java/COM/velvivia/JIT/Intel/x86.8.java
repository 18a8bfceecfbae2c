package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;

//Implements i386 specific tasks for the JIT compiler.

public final class x86 implements JITOffsets
{
  // Labels a node with the cheapest rule per nonterminal, based on the labels of its children.
  // A cost of 999999 (or 1000) effectively disables a rule whose extra condition does not hold.
  protected void recordMatches(DAGNode u) {
    // Every rule slot starts at -1, the "no derivation" mark that all the child tests below
    // compare against. Relabeling a node therefore never keeps a stale rule from an earlier pass.
    // Those tests read the children's slots, so children must be labeled before their parent.
    u._ruleNT_0 = -1; u._ruleNT_1 = -1; u._ruleNT_2 = -1; u._ruleNT_3 = -1;
    u._ruleNT_4 = -1; u._ruleNT_5 = -1; u._ruleNT_6 = -1; u._ruleNT_7 = -1;
    u._ruleNT_8 = -1; u._ruleNT_9 = -1; u._ruleNT_10 = -1; u._ruleNT_11 = -1;
    // Costs start at Integer.MAX_VALUE so that any real cost offered for a nonterminal is lower. A
    // slot still at MAX_VALUE goes with a rule of -1.
    u._costNT_0 = Integer.MAX_VALUE; u._costNT_1 = Integer.MAX_VALUE; u._costNT_2 = Integer.MAX_VALUE;
    u._costNT_3 = Integer.MAX_VALUE; u._costNT_4 = Integer.MAX_VALUE; u._costNT_5 = Integer.MAX_VALUE;
    u._costNT_6 = Integer.MAX_VALUE; u._costNT_7 = Integer.MAX_VALUE; u._costNT_8 = Integer.MAX_VALUE;
    u._costNT_9 = Integer.MAX_VALUE; u._costNT_10 = Integer.MAX_VALUE; u._costNT_11 = Integer.MAX_VALUE;
    // l and r are read only inside the cases that use them. Leaf cases such as 43, 81, 83 and 130
    // to 139 never touch them, so those nodes may lack children. Cases that test l._op or a slot
    // of l without a guard need a non-null left child.
    DAGNode l = u._left;
    DAGNode r = u._right;

    // An op without a case falls to default and keeps every slot at -1. Such a node can only be
    // covered by a parent rule that tests its _op directly, as ops 64, 65 and 104 are tested here.
    // A rule that needs a derived nonterminal from it never matches.
    switch(u._op) {
    case 0:
      if (l._op == 64) {
        int i = 0;
        // Each NT_10 rule is followed by the same cost offered to NT_7 (70), NT_9 (73), NT_8 (72),
        // NT_0 (12) and NT_1 (24). This lets a parent that needs any of those nonterminals see the
        // derivation. A new NT_10 rule added without this chain stays invisible to such parents.
        u.addNT_10(i + 0, (short) 76);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        // Worked cost: with l._costNT_0 = 3, rule 109 offers NT_10 at 4, and the chained
        // nonterminals get 4 as well.
        u.addNT_10(i + 1, (short) 109);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        // This block offers NT_6, NT_7 (69), NT_5 and NT_8 (71) at the child cost + 1, then NT_10
        // via 132 one step higher. With l._costNT_0 = 3 that NT_10 cost is 5, which loses to rule
        // 109's 4 from the block above.
        u.addNT_6(i + 1, (short) 68);
        // NT_7 and NT_8 are offered twice in this case: via 69/71 here and via 70/72 above, both
        // at 4 for l._costNT_0 = 3. With equal costs, which rule stays depends on how addNT_7 and
        // addNT_8 handle ties.
        u.addNT_7(i + 1 + 0, (short) 69);
        u.addNT_5(i + 1 + 0, (short) 65);
        u.addNT_8(i + 1 + 0, (short) 71);
        u.addNT_10(i + 1 + 1, (short) 132);
        u.addNT_7(i + 1 + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 1 + 0, (short) 24);
      }
      break;
    case 1:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 122);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 2:
      if (l._op == 65) {
        u.addNT_4(0 + 0, (short) 30);
      }
      if (l._ruleNT_1 != -1) {
        u.addNT_4(0 + l._costNT_1 + 0, (short) 38);
      }
      break;
    case 3:
      if (l._op == 65) {
        u.addNT_4(0 + 0, (short) 29);
      }
      if (l._ruleNT_0 != -1) {
        u.addNT_4(0 + l._costNT_0 + 1, (short) 35);
      }
      break;
    case 4:
      if (l._op == 65) {
        int i = 0;
        u.addNT_10(i + 0, (short) 77);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_6(i + 1, (short) 66);
        u.addNT_7(i + 1 + 0, (short) 69);
        u.addNT_5(i + 1 + 0, (short) 65);
        u.addNT_8(i + 1 + 0, (short) 71);
        u.addNT_10(i + 1 + 1, (short) 132);
        u.addNT_7(i + 1 + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 1 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 127);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 5:
      if (l._op == 65) {
        int i = 0;
        u.addNT_10(i + 0, (short) 120);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_1 != -1) {
        int i = 0 + l._costNT_1;
        u.addNT_10(i + 2, (short) 117);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_1 != -1) {
        int i = 0 + l._costNT_1;
        u.addNT_6(i + 0, (short) 67);
        u.addNT_7(i + 0 + 0, (short) 69);
        u.addNT_5(i + 0 + 0, (short) 65);
        u.addNT_8(i + 0 + 0, (short) 71);
        u.addNT_10(i + 0 + 1, (short) 132);
        u.addNT_7(i + 0 + 1 + 0, (short) 70);
        u.addNT_9(i + 0 + 1 + 0, (short) 73);
        u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 1 + 0, (short) 12);
        u.addNT_1(i + 0 + 1 + 0, (short) 24);
      }
      break;
    case 6:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 131);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 7:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 137);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 9:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        // Binary NT_4 rules here and in cases 10, 48, 49, 66, 67, 77, 78, 88, 89 and 143 charge 4
        // over both operands. For example, child costs 2 and 3 give 9.
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 53);
      }
      break;
    case 10:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 39);
      }
      break;
    case 11:
      // scaled index addressing is only valid for scale 1, 2, 4 or 8
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._op == 68
          && r._left._left._ruleNT_10 != -1 && r._left._right._ruleNT_2 != -1
          && r._right._ruleNT_2 != -1) {
        // Worked penalty: with every child cost 1 and the inner constant 4, rule 6 costs 4. With
        // the constant 3 it costs 1000003. The penalty is only added, so rule 6 loses to any
        // cheaper NT_0 rule but is not removed. A parent built on this derivation inherits the
        // 999999 through the child cost.
        u.addNT_0(0 + l._costNT_10 + r._left._left._costNT_10 + r._left._right._costNT_2
            + r._right._costNT_2 + (r._left._right._value != 1L
            && r._left._right._value != 2L && r._left._right._value != 4L
            && r._left._right._value != 8L ? 999999 : 0), (short) 6);
      }
      // Same scale test as above, applied to r._right here because r itself is the op 68 node.
      if (l._ruleNT_10 != -1 && r._op == 68 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2
            + (r._right._value != 1L && r._right._value != 2L && r._right._value != 4L
            && r._right._value != 8L ? 999999 : 0), (short) 7);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._costNT_10 + 0, (short) 8);
      }
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2 + 0, (short) 9);
      }
      if (l._ruleNT_2 != -1 && r._ruleNT_10 != -1) {
        u.addNT_0(0 + l._costNT_2 + r._costNT_10 + 0, (short) 10);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._costNT_2 + 0, (short) 11);
      }
      // Repeats the rule 6 pattern for NT_1 as rule 25, with the same scale penalty. The next
      // block likewise repeats rule 7 as rule 22.
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._op == 68
          && r._left._left._ruleNT_10 != -1 && r._left._right._ruleNT_2 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._left._left._costNT_10 + r._left._right._costNT_2
            + r._right._costNT_2 + (r._left._right._value != 1L
            && r._left._right._value != 2L && r._left._right._value != 4L
            && r._left._right._value != 8L ? 999999 : 0), (short) 25);
      }
      if (l._ruleNT_10 != -1 && r._op == 68 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2
            + (r._right._value != 1L && r._right._value != 2L && r._right._value != 4L
            && r._right._value != 8L ? 999999 : 0), (short) 22);
      }
      if (l._ruleNT_2 != -1 && r._ruleNT_10 != -1) {
        u.addNT_1(0 + l._costNT_2 + r._costNT_10 + 0, (short) 18);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._costNT_2 + 0, (short) 23);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 79);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 12:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 133);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 13:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 87);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._op == 46) {
        int i = 0 + l._left._costNT_0;
        // The rule family is always offered, and a right value other than 255 only adds 999999.
        // For example, l._left._costNT_0 = 2 gives 3 for 255 and 1000001 otherwise. u._right here
        // is the same node as r.
        u.addNT_10(i + (u._right._value == 255L ? 1 : 999999), (short) 108);
        u.addNT_7(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == 255L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 24);
      }
      if (l._op == 7 && l._left._ruleNT_0 != -1 && r._op == 46) {
        int i = 0 + l._left._costNT_0;
        // Same construction as rule 108, with 65535 as the required right value.
        u.addNT_10(i + (u._right._value == 65535L ? 1 : 999999), (short) 129);
        u.addNT_7(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == 65535L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 14:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 101);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._op == 38 && l._left._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._left._costNT_10;
        // The own cost here comes from eqconst(u._right, 4294967295L), not a fixed penalty. The
        // same result is added to every slot of the chain.
        u.addNT_10(i + eqconst(u._right, 4294967295L), (short) 102);
        u.addNT_7(i + eqconst(u._right, 4294967295L) + 0, (short) 70);
        u.addNT_9(i + eqconst(u._right, 4294967295L) + 0, (short) 73);
        u.addNT_8(i + eqconst(u._right, 4294967295L) + 0 + 0, (short) 72);
        u.addNT_0(i + eqconst(u._right, 4294967295L) + 0, (short) 12);
        u.addNT_1(i + eqconst(u._right, 4294967295L) + 0, (short) 24);
      }
      break;
    case 16:
      if (l._op == 64 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 180);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 250);
      }
      if (l._op == 134 && r._op == 0 && r._left._op == 134) {
        // The match is on op shape alone, with cost 0 or 999999. DAGNode.sametree on u._left and
        // u._right._left decides which of the two applies.
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 182);
      }
      if (l._op == 130 && r._op == 0 && r._left._op == 130) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 183);
      }
      break;
    case 17:
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 251);
      }
      if (l._ruleNT_0 != -1 && r._op == 35 && r._left._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + 1, (short) 252);
      }
      break;
    case 18:
      if (l._op == 65 && r._op == 2 && r._left._op == 65) {
        // This is an identity test: rule 166 is usable only when both positions hold the same
        // DAGNode object. Two distinct nodes with equal contents get 999999.
        u.addNT_11(0 + (u._left == u._right._left ? 0 : 999999), (short) 166);
      }
      // With l of op 65, both rule 166 (cost 0) and rule 280 (r's NT_4 cost + 1) may match. 166
      // wins whenever its identity test holds.
      if (l._op == 65 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + r._costNT_4 + 1, (short) 280);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_4 + 1, (short) 256);
      }
      if (l._ruleNT_0 != -1 && r._op == 3 && r._left._ruleNT_0 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_0 + 1, (short) 257);
      }
      if (l._op == 139 && r._op == 3 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 219);
      }
      break;
    case 19:
      if (l._op == 65 && r._op == 2 && r._left._op == 65) {
        u.addNT_11(0 + (u._left == u._right._left ? 0 : 999999), (short) 173);
      }
      if (l._op == 65 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + r._costNT_4 + 1, (short) 165);
      }
      if (l._ruleNT_1 != -1 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_1 + r._costNT_4 + 1, (short) 255);
      }
      if (l._op == 139 && r._op == 2 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 218);
      }
      if (l._ruleNT_1 != -1 && r._op == 44) {
        u.addNT_11(0 + l._costNT_1 + 1, (short) 174);
      }
      break;
    case 20:
      if (l._op == 65 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 277);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_2 != -1) {
        // incdec(u, r._right) supplies the own cost, so whether rules 155 and 151 win depends on
        // that helper rather than on a constant.
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_2
            + incdec(u, r._right), (short) 155);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_2
            + incdec(u, r._right), (short) 151);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        // memop(u) sets the own cost of rules 163, 157, 205, 192, 181, 168, 159, 149 and 178.
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 163);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 157);
      }
      if (l._ruleNT_0 != -1 && r._op == 74 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 205);
      }
      if (l._ruleNT_0 != -1 && r._op == 74 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 192);
      }
      if (l._ruleNT_0 != -1 && r._op == 13 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 181);
      }
      if (l._ruleNT_0 != -1 && r._op == 13 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 168);
      }
      if (l._ruleNT_0 != -1 && r._op == 95 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 159);
      }
      if (l._ruleNT_0 != -1 && r._op == 95 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 149);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 178);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        // Rule 179 carries a flat 999999 instead of memop(u). It is kept for NT_11 only when no
        // cheaper NT_11 rule matches this node.
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + 999999,
            (short) 179);
      }
      if (l._op == 139 && r._op == 4 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 177);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 152);
      }
      if (l._op == 135 && r._op == 116) {
        // Fixed shape match: op 135 on the left and op 116 on the right, with no child costs read
        // and cost 0.
        u.addNT_11(0 + 0, (short) 284);
      }
      break;
    case 21:
      if (l._op == 65 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 161);
      }
      if (l._ruleNT_1 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_1 + r._costNT_9 + 2, (short) 249);
      }
      if (l._op == 139 && r._op == 5 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 221);
      }
      break;
    case 22:
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 253);
      }
      if (l._ruleNT_0 != -1 && r._op == 39 && r._left._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + 1, (short) 254);
      }
      if (l._op == 139 && r._op == 7 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 220);
      }
      break;
    case 23:
      // The && chain tests each _op before reading the next level down. l._left._left._left._left
      // is reached only when every intermediate node has the expected op. Moving a deeper test
      // earlier could read a child of a node that has none.
      if (l._op == 0 && l._left._op == 11 && l._left._left._op == 0
          && l._left._left._left._op == 11 && l._left._left._left._left._ruleNT_7 != -1
          && l._left._left._left._right._ruleNT_2 != -1 && l._left._right._ruleNT_2 != -1) {
        // Rule 153 adds 3 over its three leaves, and rule 162 adds 4 over l's NT_7. The deep
        // pattern wins when its leaf costs sum to less than l._costNT_7 + 1.
        u.addNT_11(0 + l._left._left._left._left._costNT_7 + l._left._left._left._right._costNT_2
            + l._left._right._costNT_2 + 3, (short) 153);
      }
      if (l._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_7 + 4, (short) 162);
      }
      break;
    case 24:
      if (l._ruleNT_8 != -1 && r._ruleNT_9 != -1) {
        int i = 0 + l._costNT_8 + r._costNT_9;
        // An own cost of 10 is the largest fixed cost in this table. Rule 125 loses to any other
        // NT_10 derivation of the same node that costs less.
        u.addNT_10(i + 10, (short) 125);
        u.addNT_7(i + 10 + 0, (short) 70);
        u.addNT_9(i + 10 + 0, (short) 73);
        u.addNT_8(i + 10 + 0 + 0, (short) 72);
        u.addNT_0(i + 10 + 0, (short) 12);
        u.addNT_1(i + 10 + 0, (short) 24);
      }
      break;
    case 25:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 146);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 26:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 139);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 27:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 145);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 28:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 142);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 29:
      if (l._ruleNT_4 != -1) {
        // Unary NT_4 rules pass the child cost through unchanged (cases 29, 32) or add 1 (70, 71,
        // 128, 129, 157) or 4 (144, 145).
        u.addNT_4(0 + l._costNT_4 + 0, (short) 49);
      }
      break;
    case 30:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        // Cases 30, 31, 33 and 34 turn NT_4 into NT_10 with no cost beyond the child's.
        u.addNT_10(i + 0, (short) 134);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 31:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 135);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 32:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 0, (short) 57);
      }
      break;
    case 33:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 141);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 34:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 138);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 35:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 80);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 36:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 59);
      }
      if (l._op == 4 && l._left._ruleNT_0 != -1) {
        u.addNT_4(0 + l._left._costNT_0 + 2, (short) 33);
      }
      break;
    case 37:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 48);
      }
      if (l._op == 4 && l._left._ruleNT_0 != -1) {
        u.addNT_4(0 + l._left._costNT_0 + 2, (short) 41);
      }
      break;
    case 38:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 85);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 39:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 81);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 40:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 52);
      }
      if (l._op == 5 && l._left._ruleNT_1 != -1) {
        u.addNT_4(0 + l._left._costNT_1 + 2, (short) 36);
      }
      break;
    case 41:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 34);
      }
      if (l._op == 5 && l._left._ruleNT_1 != -1) {
        u.addNT_4(0 + l._left._costNT_1 + 2, (short) 46);
      }
      break;
    case 42:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 78);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 43: {
      int i = 0;
      // Leaf case with no children read. It offers NT_2 (26), NT_5 (64), NT_9 (74) and NT_8 at 0,
      // plus NT_10 (98) and its chain at 1. NT_9 and NT_8 are offered both at 1 through the chain
      // and at 0 directly, and the 0 entries are the cheaper ones.
      u.addNT_2(i + 0, (short) 26);
      u.addNT_10(i + 0 + 1, (short) 98);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 64);
      u.addNT_9(i + 0 + 0, (short) 74);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 44:
      // Fixed NT_4 cost 2 with no children read; case 45 below does the same with rule 40.
      u.addNT_4(0 + 2, (short) 37);
      break;
    case 45:
      u.addNT_4(0 + 2, (short) 40);
      break;
    case 46: {
      int i = 0;
      // Same as case 43 except that NT_2 comes from rule 27.
      u.addNT_2(i + 0, (short) 27);
      u.addNT_10(i + 0 + 1, (short) 98);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 64);
      u.addNT_9(i + 0 + 0, (short) 74);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 47: {
      int i = 0;
      // Same layout as case 43, but with NT_3 (28), NT_10 via 99, NT_5 via 63 and NT_9 via 75.
      u.addNT_3(i + 0, (short) 28);
      u.addNT_10(i + 0 + 1, (short) 99);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 63);
      u.addNT_9(i + 0 + 0, (short) 75);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 48:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 47);
      }
      break;
    case 49:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 51);
      }
      break;
    case 50:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_7 + r._costNT_8;
        u.addNT_10(i + 4, (short) 86);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 51:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 0, (short) 103);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 53:
      // Fixed NT_11 cost 1 with no children read, as in cases 115, 119, 120 and 140.
      u.addNT_11(0 + 1, (short) 175);
      break;
    case 54:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 172);
      }
      break;
    case 55:
      if (l._op == 0 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        // Rule 247 has a flat +2. The rules below that compare against r add eqconst(r, 0L) + 2,
        // so their cost depends on r.
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + 2, (short) 247);
      }
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 189);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 195);
      }
      // Both operand orders (NT_7 with NT_8, and NT_8 with NT_7) are offered at the same +2, so a
      // match does not depend on which side holds which nonterminal. The same pair appears in
      // cases 56 to 62, 102, 103 and 126.
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 201);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 212);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 226);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 227);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 238);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 239);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 267);
      }
      break;
    case 56:
      if (l._op == 0 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + 2, (short) 246);
      }
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 188);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 194);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 200);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 211);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 228);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 229);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 240);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 241);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 266);
      }
      break;
    case 57:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 184);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 190);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 196);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 207);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 222);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 223);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 234);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 235);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 262);
      }
      break;
    case 58:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 186);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 232);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 198);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 209);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 230);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 231);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 242);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 243);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 264);
      }
      break;
    case 59:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 187);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 193);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 199);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 210);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 272);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 233);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 244);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 285);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 265);
      }
      break;
    case 60:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 185);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 191);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 197);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 248);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 224);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 225);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 236);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 237);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 263);
      }
      break;
    case 61:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 245);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 216);
      }
      break;
    case 62:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 206);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 217);
      }
      break;
    case 63:
      // Constant NT_11 at cost 0 with no children read, as in cases 121, 122, 127 and 153.
      u.addNT_11(0 + 0, (short) 169);
      break;
    case 66:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 55);
      }
      break;
    case 67:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 50);
      }
      break;
    case 68:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 4, (short) 124);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 69:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 4, (short) 94);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 70:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 43);
      }
      break;
    case 71:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 44);
      }
      break;
    case 72:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 114);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 73:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 0, (short) 93);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 74:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 97);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 75:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 100);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 77:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 32);
      }
      break;
    case 78:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 42);
      }
      break;
    case 79:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_7 + r._costNT_8;
        u.addNT_10(i + 4, (short) 88);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 80:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 1, (short) 104);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._costNT_10;
        // Rule 105 needs 0 < value < 2147483648, which is 2^31: a positive value that fits a
        // signed 32-bit int. Any other value adds 1000. For example, with l._costNT_10 = 2 and r's
        // NT_8 cost 0, rule 104 costs 3. Rule 105 costs 2 for value 7 and 1002 for value 0.
        u.addNT_10(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000),
            (short) 105);
        u.addNT_7(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 70);
        u.addNT_9(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 73);
        u.addNT_8(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0 + 0,
            (short) 72);
        u.addNT_0(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 12);
        u.addNT_1(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 24);
      }
      break;
    case 81: {
      int i = 0;
      // Leaf case giving NT_10 at cost 1 rather than 0, with no children read.
      u.addNT_10(i + 1, (short) 96);
      u.addNT_7(i + 1 + 0, (short) 70);
      u.addNT_9(i + 1 + 0, (short) 73);
      u.addNT_8(i + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 1 + 0, (short) 12);
      u.addNT_1(i + 1 + 0, (short) 24);
      break;
    }
    case 83:
      u.addNT_0(0 + 0, (short) 13);
      u.addNT_1(0 + 0, (short) 20);
      break;
    case 84:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 128);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 2, (short) 136);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 85:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 110);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 86:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 95);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 2, (short) 111);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 87:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 130);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 88:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 58);
      }
      break;
    case 89:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 31);
      }
      break;
    case 90:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 84);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 91:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 126);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 92:
      if (l._ruleNT_10 != -1 && r._op == 46) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 282);
      }
      break;
    case 93:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 106);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 2, (short) 113);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 94:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 116);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 95:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 90);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 46) {
        int i = 0 + l._costNT_10;
        // Rule 119 applies only when the right value is -1; otherwise it gets 999999. Rule 115 in
        // case 96 tests the same value on an op 47 right child.
        u.addNT_10(i + (u._right._value == -1L ? 1 : 999999), (short) 119);
        u.addNT_7(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == -1L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 96:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 112);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + (u._right._value == -1L ? 1 : 999999), (short) 115);
        u.addNT_7(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == -1L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 99:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 92);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 100:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 91);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 101:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 3, (short) 107);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 102:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 204);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 215);
      }
      break;
    case 103:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 202);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 213);
      }
      break;
    case 105:
      if (l._ruleNT_10 != -1) {
        // NT_11 taken straight from the child's NT_10 at no added cost; case 106 does the same
        // with rule 279.
        u.addNT_11(0 + l._costNT_10 + 0, (short) 278);
      }
      break;
    case 106:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 0, (short) 279);
      }
      break;
    case 107:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 147);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 108:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_10 + 1, (short) 261);
      }
      break;
    case 109:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 258);
      }
      break;
    case 110:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 118);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 111:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_10 + 1, (short) 270);
      }
      break;
    case 112:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_7 + 1, (short) 273);
      }
      break;
    case 113:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 0, (short) 269);
      }
      break;
    case 114:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 140);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 115:
      u.addNT_11(0 + 1, (short) 268);
      break;
    case 116: {
      int i = 0;
      u.addNT_10(i + 0, (short) 144);
      u.addNT_7(i + 0 + 0, (short) 70);
      u.addNT_9(i + 0 + 0, (short) 73);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 0, (short) 12);
      u.addNT_1(i + 0 + 0, (short) 24);
      break;
    }
    case 117:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 271);
      }
      break;
    case 118:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 0, (short) 83);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 119:
      u.addNT_11(0 + 1, (short) 281);
      break;
    case 120:
      u.addNT_11(0 + 1, (short) 283);
      break;
    case 121:
      u.addNT_11(0 + 0, (short) 154);
      break;
    case 122:
      u.addNT_11(0 + 0, (short) 158);
      break;
    case 123:
      if (l._ruleNT_9 != -1) {
        // NT_11 from the child's NT_9 or NT_4 at no added cost. When several of this case's rules
        // match, the lowest child cost decides.
        u.addNT_11(0 + l._costNT_9 + 0, (short) 171);
      }
      if (l._op == 4 && l._left._op == 137) {
        // Op shape only, at cost 0. The slots of l._left are not read, and neither is the op 132
        // test below.
        u.addNT_11(0 + 0, (short) 150);
      }
      if (l._op == 0 && l._left._op == 132) {
        u.addNT_11(0 + 0, (short) 160);
      }
      if (l._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_4 + 0, (short) 176);
      }
      break;
    case 124:
      if (l._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_4 + 0, (short) 170);
      }
      if (l._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_9 + 0, (short) 164);
      }
      break;
    case 125:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 0, (short) 123);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 126:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 203);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 214);
      }
      break;
    case 127:
      u.addNT_11(0 + 0, (short) 167);
      break;
    case 128:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 61);
      }
      break;
    case 129:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 62);
      }
      break;
    case 130:
      // Leaf cases give NT_0 and/or NT_1 at cost 0. Ops 130 to 135 yield only NT_0 and op 136 only
      // NT_1, so a parent needing the other nonterminal does not match them.
      u.addNT_0(0 + 0, (short) 1);
      break;
    case 132:
      u.addNT_0(0 + 0, (short) 3);
      break;
    case 133:
      u.addNT_0(0 + 0, (short) 0);
      break;
    case 134:
      u.addNT_0(0 + 0, (short) 2);
      break;
    case 135:
      u.addNT_0(0 + 0, (short) 5);
      break;
    case 136:
      u.addNT_1(0 + 0, (short) 19);
      break;
    case 137:
      u.addNT_0(0 + 0, (short) 15);
      u.addNT_1(0 + 0, (short) 17);
      break;
    case 138:
      u.addNT_0(0 + 0, (short) 4);
      u.addNT_1(0 + 0, (short) 16);
      break;
    case 139:
      u.addNT_0(0 + 0, (short) 14);
      u.addNT_1(0 + 0, (short) 21);
      break;
    case 140:
      u.addNT_11(0 + 1, (short) 148);
      break;
    case 143:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 54);
      }
      break;
    case 144:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 4, (short) 60);
      }
      break;
    case 145:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 4, (short) 56);
      }
      break;
    case 146:
      // r._op == 104 is tested before r._left and r._right are read. Op 104 has no case of its
      // own, so only this direct op test can cover it.
      if (l._ruleNT_10 != -1 && r._op == 104 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_10 + 3,
            (short) 276);
      }
      break;
    case 147:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_7 + 1, (short) 274);
      }
      break;
    case 148:
      if (l._op == 7 && l._left._ruleNT_0 != -1) {
        int i = 0 + l._left._costNT_0;
        u.addNT_10(i + 1, (short) 89);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 82);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 149:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 143);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 151:
      // Fixed NT_11 cost 3 with no children read.
      u.addNT_11(0 + 3, (short) 156);
      break;
    case 152: {
      int i = 0;
      u.addNT_10(i + 0, (short) 121);
      u.addNT_7(i + 0 + 0, (short) 70);
      u.addNT_9(i + 0 + 0, (short) 73);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 0, (short) 12);
      u.addNT_1(i + 0 + 0, (short) 24);
      break;
    }
    case 153:
      u.addNT_11(0 + 0, (short) 208);
      break;
    case 154:
      if (l._ruleNT_10 != -1 && r._op == 104 && r._left._ruleNT_8 != -1 && r._right._op == 46) {
        // r._right must be op 46, but its value is not read, unlike rules 108 and 119, which test
        // an op 46 right child's value. Rule 282 in case 92 likewise reads no value.
        u.addNT_11(0 + l._costNT_10 + r._left._costNT_8 + 1, (short) 275);
      }
      break;
    case 157:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 45);
      }
      break;
    case 158:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 259);
      }
      break;
    case 159:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 260);
      }
      break;
    default:
      break;
    }
  }
}
