package COM.velvivia.JIT.arm;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;

/**
 * This class is a cost-based tree-pattern labeller. For every DAG node it records, per nonterminal
 * slot 0 to 11, the cheapest rule number found so far in _ruleNT_k and that rule's total cost in
 * _costNT_k. A rule value of -1 means the node cannot be derived as that nonterminal, and every
 * parent pattern tests for exactly that before reading the matching cost.
 */
class arm implements JITOffsets {

  /**
   * Labels one node from its operator and from the labels already on its children and
   * grandchildren. Those descendants must already have been through this method, because their
   * _ruleNT_k and _costNT_k are read directly. Running a parent before its children would read
   * stale or default labels. Each case dereferences only the children its pattern names, so a leaf
   * operator may have null children, but an operator whose case reads _left, _right or deeper
   * nodes must have them present.
   */
  protected void recordMatches(DAGNode n) {
    // Reset every nonterminal to "no rule" at maximal cost, then record the rules matching this node's operator.
    n._ruleNT_0 = -1; n._ruleNT_1 = -1; n._ruleNT_2 = -1;
    n._ruleNT_3 = -1; n._ruleNT_4 = -1; n._ruleNT_5 = -1;
    n._ruleNT_6 = -1; n._ruleNT_7 = -1; n._ruleNT_8 = -1;
    n._ruleNT_9 = -1; n._ruleNT_10 = -1; n._ruleNT_11 = -1;
    // Integer.MAX_VALUE is only a placeholder for "no cost yet". It is never added to, because
    // every sum below first checks that the matching _ruleNT_k is not -1.
    n._costNT_0 = Integer.MAX_VALUE; n._costNT_1 = Integer.MAX_VALUE; n._costNT_2 = Integer.MAX_VALUE;
    n._costNT_3 = Integer.MAX_VALUE; n._costNT_4 = Integer.MAX_VALUE; n._costNT_5 = Integer.MAX_VALUE;
    n._costNT_6 = Integer.MAX_VALUE; n._costNT_7 = Integer.MAX_VALUE; n._costNT_8 = Integer.MAX_VALUE;
    n._costNT_9 = Integer.MAX_VALUE; n._costNT_10 = Integer.MAX_VALUE; n._costNT_11 = Integer.MAX_VALUE;
    // skewCost is always 0 in this method and is kept as the base term of every cost sum. rootCost
    // is scratch space that holds the cost of a pattern's matched leaves before that pattern's own
    // cost is added.
    int skewCost = 0, rootCost = 0;
    // Children are cached in locals because nearly every case reads them several times.
    // Grandchildren are still reached through these locals, for example _left._left.
    DAGNode _left = n._left;
    DAGNode _right = n._right;
    // Operators with no case fall through to default and keep every nonterminal at -1, so no
    // parent pattern that needs a nonterminal of theirs can match them.
    switch (n._op) {
    case 0 :
      // This six-call block recurs throughout the method. A candidate for NT_8 is followed by
      // fixed follow-on candidates: NT_1 (rule 9) and NT_0 (rule 7) at the same cost, NT_3 (rule
      // 14) and NT_5 (rule 51) at one more, and NT_7 (rule 54) at the same cost. For example, a
      // left cost of 3 and a step of 1 give NT_8 = 4, NT_1 = 4, NT_0 = 4, NT_3 = 5, NT_5 = 5 and
      // NT_7 = 4. If a new NT_8 rule is added without these follow-on calls, the node cannot feed
      // parents that test the other slots.
      if (_left._ruleNT_0 != -1) {
        rootCost = skewCost + _left._costNT_0;
        n.addNT_8(rootCost + 1, (short) 81);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        // The trailing "+ 0" terms spell out the chain: the NT_0 cost is the NT_1 cost plus 0, and
        // that NT_1 cost is the NT_8 cost plus 0.
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 96);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // Here the step from NT_10 is 0, so the whole cascade costs exactly the child's NT_10 cost,
      // and NT_3 and NT_5 cost one more.
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 77);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 1 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 2, (short) 70);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 2, (short) 71);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 72);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 2 :
      if (_left._ruleNT_3 != -1) {
        // These cases produce NT_4 only and do not run the NT_8 cascade, so a node labelled here
        // is usable only by parents that test _ruleNT_4.
        n.addNT_4(skewCost + _left._costNT_3 + 2, (short) 37);
      }
      if (_left._ruleNT_10 != -1) {
        n.addNT_4(skewCost + _left._costNT_10 + 0, (short) 39);
      }
      break;

    case 3 :
      if (_left._ruleNT_0 != -1) {
        n.addNT_4(skewCost + _left._costNT_0 + 1, (short) 25);
      }
      if (_left._ruleNT_10 != -1) {
        n.addNT_4(skewCost + _left._costNT_10 + 0, (short) 26);
      }
      break;

    case 4 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 67);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_0 != -1) {
        rootCost = skewCost + _left._costNT_0;
        n.addNT_8(rootCost + 1, (short) 91);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 92);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // These two blocks test the left operator itself instead of a child label, so they match
      // without any child cost. Between them they offer NT_8 at cost 1 (rule 97) and at cost 0
      // (rule 98) for the same shape.
      if (_left._op == 141) {
        n.addNT_8(skewCost + 1, (short) 97);
        n.addNT_1(skewCost + 1 + 0, (short) 9);
        n.addNT_0(skewCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 1 + 1, (short) 14);
        n.addNT_5(skewCost + 1 + 1, (short) 51);
        n.addNT_7(skewCost + 1 + 0, (short) 54);
      }
      if (_left._op == 141) {
        n.addNT_8(skewCost + 0, (short) 98);
        n.addNT_1(skewCost + 0 + 0, (short) 9);
        n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 0 + 1, (short) 14);
        n.addNT_5(skewCost + 0 + 1, (short) 51);
        n.addNT_7(skewCost + 0 + 0, (short) 54);
      }
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 129);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 5 :
      if (_left._ruleNT_5 != -1) {
        rootCost = skewCost + _left._costNT_5;
        n.addNT_8(rootCost + 1, (short) 69);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // This is a single NT_7 candidate at zero cost, which competes directly with the rule 54
      // entry from the cascades in this case.
      if (_left._op == 141) {
        n.addNT_7(skewCost + 0, (short) 56);
      }
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 146);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      if (_left._op == 141) {
        n.addNT_8(skewCost + 0, (short) 145);
        n.addNT_1(skewCost + 0 + 0, (short) 9);
        n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 0 + 1, (short) 14);
        n.addNT_5(skewCost + 0 + 1, (short) 51);
        n.addNT_7(skewCost + 0 + 0, (short) 54);
      }
      break;

    case 6 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 1, (short) 101);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 104);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 7 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 1, (short) 99);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 102);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 9 :
      // Both operands must be derivable as NT_4. The cost is the sum of both child costs plus 3,
      // for example 2 + 2 + 3 = 7.
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 33);
      }
      break;

    case 10 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 28);
      }
      break;

    case 11 :
      // The right operand must be the operator 46, which carries its number in _value. The range
      // test turns that value into a cost: inside [-4095, 4095] the rule adds 0, outside it adds
      // 1000. The rule is still recorded with the 1000 surcharge, so it loses to any normally
      // costed alternative but is not removed.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_0(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4095L ? 0 : 1000), (short) 5);
      }
      // This is a narrower range, [-255, 255]. Values between 256 and 4095 in magnitude get the
      // 1000 surcharge here but not under rule 5 above.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_1(rootCost + (_right._value >= -255L && _right._value <= 255L ? 0 : 1000), (short) 11);
        n.addNT_0(rootCost + (_right._value >= -255L && _right._value <= 255L ? 0 : 1000) + 0, (short) 7);
      }
      // The upper bound here is 4091, not 4095, so the range is asymmetric. For example, a value
      // of 4093 costs 0 under rule 5 but 1000 under rules 13 and 49.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_3(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4091L ? 0 : 1000), (short) 13);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_5(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4091L ? 0 : 1000), (short) 49);
      }
      // Rule 12 gives NT_2 at no extra cost when both operands are in registers of NT_8 form. No
      // cascade follows it, so this only feeds parents that test _ruleNT_2.
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_2(skewCost + _left._costNT_8 + _right._costNT_8 + 0, (short) 12);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 94);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      // This is the form with a constant right operand, at step 2. It competes with rule 94 (two
      // NT_8 operands, step 3), so a constant right operand whose own NT_8 cost is above 0
      // normally makes rule 135 cheaper.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 135);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 12 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 76);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 13 :
      // This pattern looks two levels down: the left child must be operator 1, and its own left
      // child supplies the cost. Only a right constant of exactly 255 gives the normal step of 2;
      // any other value gets 1000. If _left._op is 1, _left._left must be present.
      if (_left._op == 1 && _left._left._ruleNT_1 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_1;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 60);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      if (_left._op == 1 && _left._left._ruleNT_2 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 74);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      if (_left._op == 1 && _left._left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_8;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 66);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      // This is the same idea with operator 7 and a constant of exactly 65535, at step 1. Any
      // other constant costs 1000.
      if (_left._op == 7 && _left._left._ruleNT_1 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_1;
        n.addNT_8(rootCost + (_right._value == 65535L ? 1 : 1000), (short) 100);
        n.addNT_1(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 65535L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 54);
      }
      if (_left._op == 7 && _left._left._ruleNT_2 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + (_right._value == 65535L ? 1 : 1000), (short) 103);
        n.addNT_1(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 65535L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 54);
      }
      // These are the general fallbacks for this operator: two NT_8 operands at step 3, or one
      // NT_8 and a constant at step 2. The cheaper special forms above still win whenever their
      // exact constant matches.
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 62);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 143);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 14 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 107);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 15 :
      // This is an NT_9 candidate with no operands. Cases that only produce NT_9 never run the
      // NT_8 cascade.
      n.addNT_9(skewCost + 1, (short) 230);
      break;

    case 16 :
      if (_left._ruleNT_0 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_8 + 1, (short) 185);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 200);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 235);
      }
      break;

    case 17 :
      if (_left._ruleNT_1 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_1 + _right._costNT_8 + 1, (short) 162);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 165);
      }
      break;

    case 18 :
      // The right operand may be matched as a bare operator 45 (step 2), as operator 3 over an
      // NT_0 value (step 2 plus that value's cost), or as any NT_4 (step 1 plus its cost). The
      // cheapest of these is recorded.
      if (_left._ruleNT_0 != -1 && _right._op == 45) {
        n.addNT_9(skewCost + _left._costNT_0 + 2, (short) 234);
      }
      if (_left._ruleNT_0 != -1 && _right._op == 3 && _right._left._ruleNT_0 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._left._costNT_0 + 2, (short) 236);
      }
      if (_left._ruleNT_0 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_4 + 1, (short) 237);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_4 + 1, (short) 238);
      }
      break;

    case 19 :
      if (_left._ruleNT_3 != -1 && _right._op == 44) {
        n.addNT_9(skewCost + _left._costNT_3 + 2, (short) 211);
      }
      // This nested form costs both NT_3 subtrees plus 4. It is therefore chosen over rule 214
      // only when the right side's NT_4 label costs more than its inner NT_3 cost plus 2.
      if (_left._ruleNT_3 != -1 && _right._op == 2 && _right._left._ruleNT_3 != -1) {
        n.addNT_9(skewCost + _left._costNT_3 + _right._left._costNT_3 + 4, (short) 213);
      }
      if (_left._ruleNT_3 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_3 + _right._costNT_4 + 2, (short) 214);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_4 + 1, (short) 216);
      }
      break;

    case 20 :
      // This zero-cost pattern needs the whole shape to match exactly: left operator 135, right
      // operator 11 whose children are operators 116 and 46. The right side's grandchildren must
      // be present whenever _right._op is 11.
      if (_left._op == 135 && _right._op == 11 && _right._left._op == 116 && _right._right._op == 46) {
        n.addNT_9(skewCost + 0, (short) 166);
      }
      if (_left._op == 141 && _right._op == 4 && _right._left._ruleNT_2 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_2 + 1, (short) 158);
      }
      if (_left._ruleNT_0 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_8 + 1, (short) 227);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 189);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 231);
      }
      if (_left._op == 141 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._costNT_8 + 1, (short) 233);
      }
      // When the left side is operator 141, many right-hand shapes are matched in place. Each one
      // pays only for the right side's own operands plus 1.
      if (_left._op == 141 && _right._op == 46) {
        n.addNT_9(skewCost + 1, (short) 157);
      }
      if (_left._op == 141 && _right._op == 11 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 249);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 250);
      }
      if (_left._op == 141 && _right._op == 68 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 247);
      }
      if (_left._op == 141 && _right._op == 95 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 251);
      }
      if (_left._op == 141 && _right._op == 74 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 252);
      }
      if (_left._op == 141 && _right._op == 13 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 253);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 242);
      }
      // getRotation returning -1 for the constant sends this candidate to a 999999 surcharge.
      // Otherwise it costs 1 with no operand costs at all, because the nested operator-4-over-141
      // shape is consumed by the pattern itself.
      if (_left._op == 141 && _right._op == 11 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 175);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 152);
      }
      if (_left._op == 141 && _right._op == 95 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 156);
      }
      if (_left._op == 141 && _right._op == 74 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 154);
      }
      if (_left._op == 141 && _right._op == 13 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 184);
      }
      if (_left._op == 141 && _right._op == 86 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 160);
      }
      break;

    case 21 :
      if (_left._op == 141 && _right._op == 12 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 174);
      }
      if (_left._op == 141 && _right._op == 75 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 199);
      }
      if (_left._op == 141 && _right._op == 14 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 201);
      }
      if (_left._op == 141 && _right._op == 96 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 167);
      }
      if (_left._op == 141 && _right._op == 91 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 206);
      }
      if (_left._op == 141 && _right._op == 85 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        // This is the only right-operator form here with a step of 7, compared with 2 for its
        // neighbours.
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 7, (short) 153);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 232);
      }
      if (_left._ruleNT_5 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_5 + _right._costNT_8 + 2, (short) 159);
      }
      if (_left._op == 141 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._costNT_8 + 1, (short) 151);
      }
      break;

    case 22 :
      if (_left._ruleNT_1 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_1 + _right._costNT_8 + 1, (short) 188);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 155);
      }
      break;

    case 23 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 6, (short) 190);
      }
      break;

    case 24 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 10, (short) 108);
        n.addNT_1(rootCost + 10 + 0, (short) 9);
        n.addNT_0(rootCost + 10 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 10 + 1, (short) 14);
        n.addNT_5(rootCost + 10 + 1, (short) 51);
        n.addNT_7(rootCost + 10 + 0, (short) 54);
      }
      break;

    case 25 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 2, (short) 64);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 26 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 2, (short) 61);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 27 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 3, (short) 59);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 28 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 3, (short) 57);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 29 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 19);
      }
      break;

    case 30 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 2, (short) 124);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 31 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 3, (short) 127);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 32 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 3, (short) 31);
      }
      break;

    case 33 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 2, (short) 122);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 34 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 3, (short) 65);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 35 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 114);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 36 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 30);
      }
      break;

    case 37 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 2, (short) 18);
      }
      break;

    case 38 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 140);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 39 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 73);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 40 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 29);
      }
      break;

    case 41 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 21);
      }
      break;

    case 42 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 131);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 44 :
      n.addNT_4(skewCost + 2, (short) 24);
      break;

    case 45 :
      n.addNT_4(skewCost + 2, (short) 34);
      break;

    case 46 :
      // A constant node offers several candidates at once. A nonzero value gives NT_6 and the NT_8
      // cascade at cost 1, and a zero value pushes those to 1000. Rule 80 gives NT_8 at cost 2
      // whatever the value, so for a zero constant rule 80 at cost 2 is cheaper than rule 93 at
      // 1000. Rule 55 gives NT_7 at cost 0 for any value.
      n.addNT_6(skewCost + (n._value != 0L ? 1 : 1000), (short) 52);
      n.addNT_8(skewCost + (n._value != 0L ? 1 : 1000) + 0, (short) 93);
      n.addNT_1(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0, (short) 9);
      n.addNT_0(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 1, (short) 14);
      n.addNT_5(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 1, (short) 51);
      n.addNT_7(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0, (short) 54);
      // This second cascade is the value-independent path, and it is what keeps a zero constant
      // usable at normal cost.
      n.addNT_8(skewCost + 2, (short) 80);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      // This NT_7 entry costs 0, so it is cheaper than the rule 54 entries from both cascades
      // above, which cost 1 (nonzero value), 1000 (zero value) and 2 respectively.
      n.addNT_7(skewCost + 0, (short) 55);
      break;

    case 47 :
      // Operator 47 has a fixed cascade cost of 4 and a zero-cost NT_7 (rule 53), so whenever NT_7
      // is requested the cost is 0.
      n.addNT_8(skewCost + 4, (short) 75);
      n.addNT_1(skewCost + 4 + 0, (short) 9);
      n.addNT_0(skewCost + 4 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 4 + 1, (short) 14);
      n.addNT_5(skewCost + 4 + 1, (short) 51);
      n.addNT_7(skewCost + 4 + 0, (short) 54);
      n.addNT_7(skewCost + 0, (short) 53);
      break;

    case 48 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 36);
      }
      break;

    case 49 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 41);
      }
      break;

    case 50 :
      // With a constant right operand, a zero value costs 1000 and any other value costs 1. The
      // NT_6 form at step 1 and the general two-register form at step 3 remain as alternatives.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + (_right._value != 0L ? 1 : 1000), (short) 134);
        n.addNT_1(rootCost + (_right._value != 0L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value != 0L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value != 0L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value != 0L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value != 0L ? 1 : 1000) + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_6 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_6;
        n.addNT_8(rootCost + 1, (short) 142);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 109);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 51 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 1, (short) 88);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 53 :
      n.addNT_9(skewCost + 1, (short) 223);
      break;

    case 54 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 228);
      }
      break;

    case 55 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        // eqconst(_right, 0L) is added to the base of 2, so its result shifts this pattern's cost
        // directly. This pattern needs the left child to be operator 24 and to have both children,
        // with an NT_8 left operand and an NT_7 right operand.
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 222);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 212);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        // A constant that getRotation rejects (returns -1) is priced at 999999. Otherwise it costs
        // 1, which is cheaper than the step of 2 in the register form on the line above.
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 186);
      }
      break;

    case 56 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 221);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 210);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 171);
      }
      break;

    case 57 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 217);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 170);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 207);
      }
      break;

    case 58 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 219);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 208);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 209);
      }
      break;

    case 59 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 220);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 187);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 215);
      }
      break;

    case 60 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 218);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 164);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 205);
      }
      break;

    case 61 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 176);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 177);
      }
      break;

    case 62 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 178);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 179);
      }
      break;

    case 63 :
      n.addNT_9(skewCost + 0, (short) 182);
      break;

    case 64 :
      // These two operators are the only sources of NT_10 in this method, each at cost 0. Many
      // cases above read _costNT_10 from a child labelled here.
      n.addNT_10(skewCost + 0, (short) 255);
      break;

    case 65 :
      n.addNT_10(skewCost + 0, (short) 254);
      break;

    case 66 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 35);
      }
      break;

    case 67 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 44);
      }
      break;

    case 68 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 83);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        // When logBaseTwo of the constant is -1, this form costs 1000. Otherwise it costs step 1,
        // which beats the general form at step 3.
        n.addNT_8(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1), (short) 150);
        n.addNT_1(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0, (short) 9);
        n.addNT_0(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 1, (short) 14);
        n.addNT_5(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 1, (short) 51);
        n.addNT_7(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0, (short) 54);
      }
      break;

    case 69 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 6, (short) 87);
        n.addNT_1(rootCost + 6 + 0, (short) 9);
        n.addNT_0(rootCost + 6 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 6 + 1, (short) 14);
        n.addNT_5(rootCost + 6 + 1, (short) 51);
        n.addNT_7(rootCost + 6 + 0, (short) 54);
      }
      break;

    case 70 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 40);
      }
      break;

    case 71 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 1, (short) 27);
      }
      break;

    case 72 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 147);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 73 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 90);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 74 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 126);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 137);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 75 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 118);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 77 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 23);
      }
      break;

    case 78 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 46);
      }
      break;

    case 79 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 110);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_6 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_6;
        n.addNT_8(rootCost + 3, (short) 111);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 5, (short) 112);
        n.addNT_1(rootCost + 5 + 0, (short) 9);
        n.addNT_0(rootCost + 5 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 5 + 1, (short) 14);
        n.addNT_5(rootCost + 5 + 1, (short) 51);
        n.addNT_7(rootCost + 5 + 0, (short) 54);
      }
      break;

    case 80 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 1, (short) 89);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 81 :
      n.addNT_8(skewCost + 1, (short) 120);
      n.addNT_1(skewCost + 1 + 0, (short) 9);
      n.addNT_0(skewCost + 1 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 1 + 1, (short) 14);
      n.addNT_5(skewCost + 1 + 1, (short) 51);
      n.addNT_7(skewCost + 1 + 0, (short) 54);
      break;

    case 83 :
      n.addNT_8(skewCost + 2, (short) 68);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      break;

    case 84 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 113);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 138);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 85 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 9, (short) 105);
        n.addNT_1(rootCost + 9 + 0, (short) 9);
        n.addNT_0(rootCost + 9 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 9 + 1, (short) 14);
        n.addNT_5(rootCost + 9 + 1, (short) 51);
        n.addNT_7(rootCost + 9 + 0, (short) 54);
      }
      break;

    case 86 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 115);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 119);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 87 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 7, (short) 141);
        n.addNT_1(rootCost + 7 + 0, (short) 9);
        n.addNT_0(rootCost + 7 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 7 + 1, (short) 14);
        n.addNT_5(rootCost + 7 + 1, (short) 51);
        n.addNT_7(rootCost + 7 + 0, (short) 54);
      }
      break;

    case 88 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 38);
      }
      break;

    case 89 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 20);
      }
      break;

    case 90 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 79);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 63);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 133);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 91 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 84);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 92 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + 9, (short) 224);
      }
      break;

    case 93 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 117);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 58);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      break;

    case 94 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 7, (short) 106);
        n.addNT_1(rootCost + 7 + 0, (short) 9);
        n.addNT_0(rootCost + 7 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 7 + 1, (short) 14);
        n.addNT_5(rootCost + 7 + 1, (short) 51);
        n.addNT_7(rootCost + 7 + 0, (short) 54);
      }
      break;

    case 95 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 125);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 139);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        // This rule applies only to a constant of exactly -1, at step 1. Any other constant costs
        // 999999. The step-2 constant form on the previous block covers all other values.
        n.addNT_8(rootCost + (_right._value == -1L ? 1 : 999999), (short) 132);
        n.addNT_1(rootCost + (_right._value == -1L ? 1 : 999999) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == -1L ? 1 : 999999) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == -1L ? 1 : 999999) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == -1L ? 1 : 999999) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == -1L ? 1 : 999999) + 0, (short) 54);
      }
      break;

    case 96 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 95);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      // This checks operator 47, not 46, and uses that node's _value. A value of -1 costs 2, and
      // anything else costs 999999.
      if (_left._ruleNT_8 != -1 && _right._op == 47) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + (_right._value == -1L ? 2 : 999999), (short) 86);
        n.addNT_1(rootCost + (_right._value == -1L ? 2 : 999999) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == -1L ? 2 : 999999) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == -1L ? 2 : 999999) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == -1L ? 2 : 999999) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == -1L ? 2 : 999999) + 0, (short) 54);
      }
      break;

    case 99 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 85);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 100 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 149);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 101 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 5, (short) 128);
        n.addNT_1(rootCost + 5 + 0, (short) 9);
        n.addNT_0(rootCost + 5 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 5 + 1, (short) 14);
        n.addNT_5(rootCost + 5 + 1, (short) 51);
        n.addNT_7(rootCost + 5 + 0, (short) 54);
      }
      break;

    case 105 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 203);
      }
      break;

    case 106 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 204);
      }
      break;

    case 107 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 116);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 108 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 241);
      }
      break;

    case 109 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 193);
      }
      break;

    case 110 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 148);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 111 :
      // Both children must be operator 0 wrapping an NT_10 value. The two inner costs are summed
      // with 2 and the wrappers themselves add nothing.
      if (_left._op == 0 && _left._left._ruleNT_10 != -1 && _right._op == 0 && _right._left._ruleNT_10 != -1) {
        n.addNT_9(skewCost + _left._left._costNT_10 + _right._left._costNT_10 + 2, (short) 202);
      }
      break;

    case 112 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 3, (short) 198);
      }
      break;

    case 113 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 3, (short) 192);
      }
      break;

    case 114 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 130);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 115 :
      n.addNT_9(skewCost + 1, (short) 197);
      break;

    case 116 :
      n.addNT_8(skewCost + 0, (short) 78);
      n.addNT_1(skewCost + 0 + 0, (short) 9);
      n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 0 + 1, (short) 14);
      n.addNT_5(skewCost + 0 + 1, (short) 51);
      n.addNT_7(skewCost + 0 + 0, (short) 54);
      break;

    case 117 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 5, (short) 196);
      }
      break;

    case 118 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 144);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 119 :
      n.addNT_9(skewCost + 1, (short) 226);
      break;

    case 120 :
      n.addNT_9(skewCost + 1, (short) 225);
      break;

    case 121 :
      n.addNT_9(skewCost + 1, (short) 244);
      break;

    case 122 :
      n.addNT_9(skewCost + 9, (short) 246);
      break;

    case 123 :
      // These are zero-cost exact shapes up to four levels deep. Every intermediate node named in
      // a condition must have the children the condition reads next, because && stops at the first
      // mismatching operator.
      if (_left._op == 1 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 248);
      }
      if (_left._op == 7 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 168);
      }
      if (_left._op == 148 && _left._left._op == 7 && _left._left._left._op == 11 && _left._left._left._left._op == 4 && _left._left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 169);
      }
      if (_left._op == 4 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 183);
      }
      if (_left._op == 149 && _left._left._op == 4 && _left._left._left._op == 11 && _left._left._left._left._op == 4 && _left._left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 161);
      }
      // This rule is unconditional and costs 1, so this operator always gets an NT_9 label. When a
      // shape above matches, its cost of 0 is the cheaper candidate.
      n.addNT_9(skewCost + 1, (short) 172);
      break;

    case 124 :
      n.addNT_9(skewCost + 0, (short) 163);
      break;

    case 126 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 180);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 181);
      }
      break;

    case 127 :
      n.addNT_9(skewCost + 0, (short) 243);
      break;

    case 128 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 32);
      }
      break;

    case 129 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 42);
      }
      break;

    case 130 :
      // These leaf operators seed NT_1 and NT_0 directly at cost 0. They do not offer NT_8.
      n.addNT_1(skewCost + 0, (short) 8);
      n.addNT_0(skewCost + 0 + 0, (short) 7);
      break;

    case 132 :
      n.addNT_0(skewCost + 0, (short) 4);
      break;

    case 133 :
      n.addNT_0(skewCost + 0, (short) 3);
      break;

    case 134 :
      n.addNT_0(skewCost + 0, (short) 1);
      break;

    case 135 :
      n.addNT_1(skewCost + 0, (short) 10);
      n.addNT_0(skewCost + 0 + 0, (short) 7);
      break;

    case 137 :
      // These three leaves seed NT_0, NT_3 and NT_5 together, each at the same cost: 0 for
      // operators 137 and 138, and 1 for operator 139.
      n.addNT_0(skewCost + 0, (short) 6);
      n.addNT_3(skewCost + 0, (short) 16);
      n.addNT_5(skewCost + 0, (short) 47);
      break;

    case 138 :
      n.addNT_0(skewCost + 0, (short) 0);
      n.addNT_3(skewCost + 0, (short) 17);
      n.addNT_5(skewCost + 0, (short) 48);
      break;

    case 139 :
      n.addNT_0(skewCost + 1, (short) 2);
      n.addNT_3(skewCost + 1, (short) 15);
      n.addNT_5(skewCost + 1, (short) 50);
      break;

    case 140 :
      n.addNT_9(skewCost + 1, (short) 245);
      break;

    case 143 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 45);
      }
      break;

    case 144 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 43);
      }
      break;

    case 145 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 22);
      }
      break;

    case 146 :
      if (_left._ruleNT_8 != -1 && _right._op == 104 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        // This pattern has the largest fixed step in the method, 15, plus three operand costs. It
        // needs the right child to be operator 104 with both of its children present.
        n.addNT_9(skewCost + _left._costNT_8 + _right._left._costNT_8 + _right._right._costNT_8 + 15, (short) 229);
      }
      break;

    case 147 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 1, (short) 239);
      }
      break;

    case 148 :
      // The nested form over operator 7 and the plain NT_8 form both use step 4. Which one wins
      // depends only on whether _left._left's NT_2 cost is below _left's own NT_8 cost.
      if (_left._op == 7 && _left._left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + 4, (short) 121);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 4, (short) 136);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      break;

    case 149 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        // A step of 0 means NT_8 and its cascade cost exactly the same as the left child's NT_8.
        n.addNT_8(rootCost + 0, (short) 123);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 151 :
      n.addNT_9(skewCost + 6, (short) 191);
      break;

    case 152 :
      n.addNT_8(skewCost + 2, (short) 82);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      break;

    case 153 :
      n.addNT_9(skewCost + 0, (short) 173);
      break;

    case 154 :
      // The right constant is required by its operator, 46, but its value is neither read nor
      // charged, so only the two NT_8 costs plus 1 count.
      if (_left._ruleNT_8 != -1 && _right._op == 104 && _right._left._ruleNT_8 != -1 && _right._right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._left._costNT_8 + 1, (short) 240);
      }
      break;

    case 158 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 194);
      }
      break;

    case 159 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 195);
      }
      break;

    default:
      break;
    }
  }
}
