package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;

// Instruction selector for the PowerPC back end. recordMatches resets a node's rule and
// cost slots and then records every rule that can cover the node's operator.
class PPC implements JITOffsets
{
    boolean softFP;

	/**
	 * Records all rules that match the given DAG node, with their costs.
	 * Nodes are labelled bottom up, so the rules and costs of the node's
	 * children are already known. A cost of 10000 or more keeps a rule from
	 * being chosen. Every rule recorded for NT_7 is also recorded for NT_1,
	 * NT_3 and NT_6 through the chain rules 9, 18 and 55.
	 * @param node the node to label
	 */
	protected void recordMatches(DAGNode node)
	{
		// Every rule slot starts at -1, meaning "no rule covers this node for that nonterminal".
		// Parents test these slots with "!= -1" before they read a cost, so this reset must run
		// before any case below.
		node._ruleNT_0 = -1; 
		node._ruleNT_1 = -1; 
		node._ruleNT_2 = -1; 
		node._ruleNT_3 = -1; 
		node._ruleNT_4 = -1; 
		node._ruleNT_5 = -1; 
		node._ruleNT_6 = -1; 
		node._ruleNT_7 = -1; 
		node._ruleNT_8 = -1; 
		node._ruleNT_9 = -1; 
		node._ruleNT_10 = -1; 
		node._ruleNT_11 = -1; 
		// Costs start at Integer.MAX_VALUE so the first rule that matches a nonterminal always
		// beats the empty slot. A cost is only read after its rule slot is not -1, so MAX_VALUE is
		// never added into a sum and cannot overflow.
		node._costNT_0 = Integer.MAX_VALUE;
		node._costNT_1 = Integer.MAX_VALUE;
		node._costNT_2 = Integer.MAX_VALUE;
		node._costNT_3 = Integer.MAX_VALUE;
		node._costNT_4 = Integer.MAX_VALUE;
		node._costNT_5 = Integer.MAX_VALUE;
		node._costNT_6 = Integer.MAX_VALUE;
		node._costNT_7 = Integer.MAX_VALUE;
		node._costNT_8 = Integer.MAX_VALUE;
		node._costNT_9 = Integer.MAX_VALUE;
		node._costNT_10 = Integer.MAX_VALUE;
		node._costNT_11 = Integer.MAX_VALUE;
		// k0 and k1 may not exist for leaf operators. Every case that reads them checks the
		// child's rule slot or _op first, and cases such as 15, 44, 46 and 130 never touch them. A
		// new case must keep to this.
		DAGNode k0 = node._left, k1 = node._right;
		int _c;

		// Each case lists every rule whose pattern root is this operator. The order of the if
		// statements does not pick the winner: each candidate is offered to addNT_*, and the cost
		// decides. When two rules end up with equal cost, the result depends on how addNT_* treats
		// ties.
		switch (node._op)
		{
			case 0:
				// This is the chain-rule pattern used throughout. _c is the cost of the NT_7 rule,
				// and the same _c is recorded for NT_1 (rule 9), NT_3 (rule 18) and NT_6 (rule
				// 55). Example: if k0._costNT_1 is 3, all four nonterminals get cost 4 here.
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)65); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)105); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)111); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 1:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 2; node.addNT_7(_c, (short)92); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 2; node.addNT_7(_c, (short)79); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)67); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 2:
				// Rules guarded by softFP cost one extra unit when softFP is set. They stay
				// usable, only less preferred.
				if (k0._ruleNT_3 != -1) { node.addNT_4(k0._costNT_3 + (softFP ? 2 : 1), (short)45); }
				if (k0._ruleNT_2 != -1) { node.addNT_4(k0._costNT_2 + 1, (short)42); }
				// This rule and the next both match a left child with op 142, at costs 1 and 0.
				// With softFP set, both costs become 10000, so other NT_4 rules win whenever one
				// exists.
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 1), (short)52); }
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 0), (short)37); }
				if (k0._ruleNT_9 != -1) { node.addNT_4(k0._costNT_9 + 0, (short)43); }
				break;
			case 3:
				if (k0._ruleNT_1 != -1) { node.addNT_4(k0._costNT_1 + 1, (short)22); }
				if (k0._ruleNT_0 != -1) { node.addNT_4(k0._costNT_0 + 1, (short)24); }
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 1), (short)35); }
				if (k0._ruleNT_9 != -1) { node.addNT_4(k0._costNT_9 + 0, (short)23); }
				break;
			case 4:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)71); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)60); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)61); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Two rules match the same k0 op 141 at costs 1 and 0. The cost-0 rule 94 is
				// recorded for every nonterminal unless a rule that is also cost 0 is preferred.
				if (k0._op == 141) { _c = 0 + 1; node.addNT_7(_c, (short)93); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { _c = 0 + 0; node.addNT_7(_c, (short)94); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)141); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 5:
				if (k0._ruleNT_3 != -1) { _c = k0._costNT_3 + 1; node.addNT_7(_c, (short)62); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// This records NT_6 directly at cost 0, without going through NT_7. It does not
				// overwrite a cheaper NT_6 entry from the chain rule on the lines around it.
				if (k0._op == 141) { node.addNT_6(0 + 0, (short)56); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)113); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { _c = 0 + 0; node.addNT_7(_c, (short)130); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 6:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)136); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)138); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 7:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)135); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)137); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 9:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)44); }
				break;
			case 10:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)33); }
				break;
			case 11:
				// isConst16 and its relatives return a cost that is added to the rule cost, not a
				// boolean. Their value decides whether an immediate-operand form can compete with
				// the register form on the line below.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_1(k0._costNT_7 + isConst16(k1._value), (short)8); }
				// With softFP set, rule 13 costs at least 10000, so NT_2 is only chosen when
				// nothing else can cover the parent.
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_2(k0._costNT_7 + k1._costNT_7 + (softFP ? 10000 : 0), (short)13); }
				// This is the same test as rule 8, but run on the constant minus 4. Rule 14 is
				// only as cheap as rule 8 when k1._value - 4 also passes isConst16. Example: with
				// a constant of 20, the test looks at 16.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_3(k0._costNT_7 + isConst16(k1._value - 4L), (short)14); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_0(k0._costNT_7 + k1._costNT_7 + 0, (short)0); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)115); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rules 145, 153 and 101 all need a constant right child. Each one adds its own
				// check on the constant's value, so which one wins depends on that value and not
				// on the order of these lines.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)145); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)153); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)101); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 12:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)84); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 13:
				// These three rules look through a child with op 1 to its own left child. The
				// constant must equal 255; any other value costs 10000, so the general forms below
				// win instead.
				if (k0._op == 1 && k0._left._ruleNT_1 != -1 && k1._op == 46) { _c = k0._left._costNT_1 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)64); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 1 && k0._left._ruleNT_0 != -1 && k1._op == 46) { _c = k0._left._costNT_0 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)82); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 1 && k0._left._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)83); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)59); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)58); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)139); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)117); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 14:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)75); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 15:
				// Operators with no operand test always record their rule at a fixed cost.
				node.addNT_8(0 + 1, (short)170);
				break;
			case 16:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)193); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)195); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)188); }
				break;
			case 17:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)185); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)228); }
				break;
			case 18:
				if (k0._ruleNT_0 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_4 + 1, (short)192); }
				// Some rules here test k1._left after checking k1._op. The op check comes first in
				// the && chain, so k1._left is only read when k1 has that shape.
				if (k0._ruleNT_1 != -1 && k1._op == 45) { node.addNT_8(k0._costNT_1 + 2, (short)241); }
				// With k0 op 142 there are no costs from k0 to add. Only the constant and the
				// softFP penalty matter.
				if (k0._op == 142 && k1._op == 45) { node.addNT_8(0 + (softFP ? 10000 : 2), (short)243); }
				if (k0._ruleNT_1 != -1 && k1._op == 3 && k1._left._ruleNT_1 != -1) { node.addNT_8(k0._costNT_1 + k1._left._costNT_1 + 2, (short)244); }
				if (k0._ruleNT_1 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_4 + 1, (short)245); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_4 + 1, (short)246); }
				if (k0._op == 142 && k1._op == 3 && k1._left._ruleNT_1 != -1) { node.addNT_8(k1._left._costNT_1 + (softFP ? 10000 : 1), (short)248); }
				if (k0._op == 142 && k1._ruleNT_4 != -1) { node.addNT_8(k1._costNT_4 + (softFP ? 10000 : 1), (short)250); }
				break;
			case 19:
				if (k0._ruleNT_3 != -1 && k1._op == 44) { node.addNT_8(k0._costNT_3 + 2, (short)212); }
				if (k0._op == 142 && k1._op == 44) { node.addNT_8(0 + (softFP ? 10000 : 6), (short)259); }
				if (k0._ruleNT_3 != -1 && k1._op == 2 && k1._left._ruleNT_3 != -1) { node.addNT_8(k0._costNT_3 + k1._left._costNT_3 + 4, (short)260); }
				if (k0._ruleNT_3 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_3 + k1._costNT_4 + (softFP ? 2 : 1), (short)261); }
				if (k0._ruleNT_2 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_2 + k1._costNT_4 + 1, (short)262); }
				if (k0._op == 142 && k1._op == 2 && k1._left._ruleNT_3 != -1) { node.addNT_8(k1._left._costNT_3 + (softFP ? 10000 : 4), (short)265); }
				if (k0._op == 142 && k1._ruleNT_4 != -1) { node.addNT_8(k1._costNT_4 + (softFP ? 10000 : 1), (short)267); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_4 + 1, (short)269); }
				// These four rules only differ in k1's op (9, 88, 66, 48). They add both
				// grandchildren's NT_4 costs. With softFP set, they are pushed to 10000 or more.
				if (k0._op == 142 && k1._op == 9 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)272); }
				if (k0._op == 142 && k1._op == 88 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)234); }
				if (k0._op == 142 && k1._op == 66 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)236); }
				if (k0._op == 142 && k1._op == 48 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)238); }
				break;
			case 20:
				// This pattern matches only on ops: k0 op 135, k1 op 11 with children op 116 and
				// op 46. It costs 0, so it beats the general NT_8 rules for that exact shape.
				if (k0._op == 135 && k1._op == 11 && k1._left._op == 116 && k1._right._op == 46) { node.addNT_8(0 + 0, (short)205); }
				if (k0._op == 141 && k1._op == 4 && k1._left._ruleNT_0 != -1) { node.addNT_8(k1._left._costNT_0 + 1, (short)164); }
				if (k0._op == 141 && k1._op == 4 && k1._left._ruleNT_1 != -1) { node.addNT_8(k1._left._costNT_1 + 1, (short)165); }
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)181); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)187); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)197); }
				if (k0._op == 141 && k1._ruleNT_7 != -1) { node.addNT_8(k1._costNT_7 + 1, (short)199); }
				if (k0._op == 141 && k1._op == 46) { node.addNT_8(0 + 1, (short)268); }
				if (k0._op == 141 && k1._op == 11 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)247); }
				// The cost of the constant test sits inside parentheses together with the base
				// cost, as a single term. Rules 174 and 182 differ only in that base (1 versus 2).
				if (k0._op == 141 && k1._op == 11 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isConst16(k1._right._value) + 1), (short)174); }
				if (k0._op == 141 && k1._op == 68 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)249); }
				if (k0._op == 141 && k1._op == 68 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isConst16(k1._right._value) + 2), (short)182); }
				if (k0._op == 141 && k1._op == 95 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)251); }
				if (k0._op == 141 && k1._op == 95 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)252); }
				if (k0._op == 141 && k1._op == 74 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)253); }
				if (k0._op == 141 && k1._op == 74 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)254); }
				if (k0._op == 141 && k1._op == 13 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)255); }
				if (k0._op == 141 && k1._op == 13 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)256); }
				if (k0._op == 141 && k1._op == 86 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 1, (short)200); }
				break;
			case 21:
				if (k0._op == 141 && k1._op == 12 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)204); }
				if (k0._op == 141 && k1._op == 75 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)171); }
				if (k0._op == 141 && k1._op == 14 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)173); }
				if (k0._op == 141 && k1._op == 96 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)175); }
				// Rule 207 costs 7 on top of its operands. That is much more than the sibling
				// rules, which cost 2.
				if (k0._op == 141 && k1._op == 85 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 7, (short)207); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)266); }
				if (k0._ruleNT_3 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_3 + k1._costNT_7 + 2, (short)270); }
				if (k0._op == 141 && k1._ruleNT_7 != -1) { node.addNT_8(k1._costNT_7 + 1, (short)271); }
				break;
			case 22:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)169); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)167); }
				break;
			case 23:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 6, (short)231); }
				break;
			case 24:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 10; node.addNT_7(_c, (short)63); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 25:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 5); node.addNT_7(_c, (short)151); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 26:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 5); node.addNT_7(_c, (short)155); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 27:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 5); node.addNT_7(_c, (short)158); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 28:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 5); node.addNT_7(_c, (short)112); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 29:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + (softFP ? 2 : 1), (short)34); }
				break;
			case 30:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 2 : 7); node.addNT_7(_c, (short)129); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 31:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + 3; node.addNT_7(_c, (short)132); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 32:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + (softFP ? 3 : 0), (short)46); }
				break;
			case 33:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 2 : 7); node.addNT_7(_c, (short)127); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 34:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 3 : 13); node.addNT_7(_c, (short)144); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 35:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)109); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 36:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)49); }
				break;
			case 37:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 2 : 14), (short)32); }
				break;
			case 38:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)156); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 39:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)68); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 40:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)48); }
				break;
			case 41:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)40); }
				break;
			case 42:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)148); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 44:
				node.addNT_4(0 + (softFP ? 2 : 8), (short)31);
				break;
			case 45:
				node.addNT_4(0 + (softFP ? 2 : 2), (short)19);
				break;
			case 46:
				// A constant of zero gives rule 53 a cost of 10000. NT_5 therefore exists for
				// zero, but any use of NT_5 (rules 147 and 140) becomes too costly. Those parents
				// then fall back to the register forms.
				node.addNT_5(0 + (node._value != 0L ? 1 : 10000), (short)53);
				// Any op-46 node is also covered as NT_7 at cost 2, and so as NT_1, NT_3 and NT_6
				// by the chain rules. Rule 54 then gives NT_6 directly at cost 0.
				_c = 0 + 2; node.addNT_7(_c, (short)87); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				node.addNT_6(0 + 0, (short)54);
				break;
			case 47:
				// Op 47 follows the same scheme as op 46: NT_7 at cost 4 and a direct NT_6 at cost
				// 0.
				_c = 0 + 4; node.addNT_7(_c, (short)110); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				node.addNT_6(0 + 0, (short)57);
				break;
			case 48:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)36); }
				break;
			case 49:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)50); }
				break;
			case 50:
				// Rule 149 is only usable when logBaseTwo of the constant is not -1. Otherwise it
				// costs 10000. Example: if logBaseTwo returns -1 for a constant, rules 146, 147
				// and 70 remain.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 2); node.addNT_7(_c, (short)149); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 146 is blocked only for the constant 2147483647, the largest int value.
				// Every other constant gives it cost 3.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value == 2147483647L ? 10000 : 3); node.addNT_7(_c, (short)146); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 147 reads the NT_5 cost of k1, so a zero constant, which costs 10000 in
				// case 46, makes this rule too costly as well.
				if (k0._ruleNT_7 != -1 && k1._ruleNT_5 != -1) { _c = k0._costNT_7 + k1._costNT_5 + 4; node.addNT_7(_c, (short)147); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 6; node.addNT_7(_c, (short)70); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 51:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)95); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 53:
				node.addNT_8(0 + 1, (short)222);
				break;
			case 54:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)229); }
				break;
			case 55:
				// For these comparison rules, eqconst(k1, 0L) returns a cost term in the same way
				// isConst16 does. The rules cost only 2 more than their operands when the constant
				// compares equal to zero.
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)216); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)179); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)189); }
				// A comparison against the result of op 25, 26, 27 or 28 folds in only when the
				// constant is zero and softFP is not set. Otherwise the cost is 10000, and the
				// op-28 node stands on its own as NT_7.
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)275); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)263); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)277); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)282); }
				break;
			case 56:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)215); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)186); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)191); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)264); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)278); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)283); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)280); }
				break;
			case 57:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)211); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)209); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)210); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)281); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)286); }
				break;
			case 58:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)213); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)184); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)172); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)273); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)279); }
				break;
			case 59:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)214); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)257); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)258); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)285); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)284); }
				break;
			case 60:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)161); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)180); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)208); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)274); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)276); }
				break;
			case 61:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)219); }
				break;
			case 62:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)220); }
				break;
			case 63:
				node.addNT_8(0 + 0, (short)221);
				break;
			case 64:
				// Ops 64 and 65 are the only producers of NT_9 shown here, at cost 0. NT_9 is
				// accepted as an operand by rules in cases 0, 2, 3, 4, 5, 16, 18, 19, 20 and 21.
				node.addNT_9(0 + 0, (short)288);
				break;
			case 65:
				node.addNT_9(0 + 0, (short)287);
				break;
			case 66:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)21); }
				break;
			case 67:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)26); }
				break;
			case 68:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)104); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 2 + 1; node.addNT_7(_c, (short)152); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 108 needs logBaseTwo of the constant to be other than -1. At cost 1 it then
				// beats rule 152 and rule 104.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 1); node.addNT_7(_c, (short)108); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 69:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 6; node.addNT_7(_c, (short)81); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 70:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 1, (short)39); }
				break;
			case 71:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 1, (short)41); }
				break;
			case 72:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)124); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 73:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)97); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 74:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)121); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)66); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)99); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)91); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 75:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)73); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 77:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 3, (short)38); }
				break;
			case 78:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 2, (short)51); }
				break;
			case 79:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_5 != -1) { _c = k0._costNT_7 + k1._costNT_5 + 3; node.addNT_7(_c, (short)140); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 1); node.addNT_7(_c, (short)114); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// This is the same guard as rule 146. Only the constant 2147483647 is excluded.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value == 2147483647L ? 10000 : 3); node.addNT_7(_c, (short)142); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 5; node.addNT_7(_c, (short)116); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 80:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)96); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 81:
				_c = 0 + 1; node.addNT_7(_c, (short)107); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 83:
				node.addNT_1(0 + 1, (short)12);
				_c = 0 + 2; node.addNT_7(_c, (short)89); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 84:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)131); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)118); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 85:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 9; node.addNT_7(_c, (short)98); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 86:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)133); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)157); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 87:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 10; node.addNT_7(_c, (short)74); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 88:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)20); }
				break;
			case 89:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)25); }
				break;
			case 90:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)77); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 1; node.addNT_7(_c, (short)106); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 91:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)80); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 92:
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + 9, (short)225); }
				break;
			case 93:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)122); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)123); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 94:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 9; node.addNT_7(_c, (short)100); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 95:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)143); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)120); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 69 matches only the constant -1.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value == -1L ? 1 : 10000); node.addNT_7(_c, (short)69); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)154); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)128); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Here the penalty is 999999 instead of 10000. A constant other than -1 makes
				// rules 150 and 134 lose even against choices that already carry a 10000 penalty.
				if (k0._op == 13 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + k0._right._costNT_7 + (k1._value == -1L ? 1 : 999999); node.addNT_7(_c, (short)150); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 74 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + k0._right._costNT_7 + (k1._value == -1L ? 1 : 999999); node.addNT_7(_c, (short)134); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 96:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)90); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 119 matches an op-47 right child only when its value is -1. Any other value
				// gives cost 10000.
				if (k0._ruleNT_7 != -1 && k1._op == 47) { _c = k0._costNT_7 + (k1._value == -1L ? 2 : 10000); node.addNT_7(_c, (short)119); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 99:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)72); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 100:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)88); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 101:
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 5; node.addNT_7(_c, (short)102); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 105:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)230); }
				break;
			case 106:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)218); }
				break;
			case 107:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)103); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 108:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)202); }
				break;
			case 109:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)194); }
				break;
			case 110:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)126); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 111:
				// Both children must be op 0 wrapping an NT_9 node. The NT_9 costs are read from
				// the grandchildren, not from k0 and k1 themselves.
				if (k0._op == 0 && k0._left._ruleNT_9 != -1 && k1._op == 0 && k1._left._ruleNT_9 != -1) { node.addNT_8(k0._left._costNT_9 + k1._left._costNT_9 + 2, (short)203); }
				break;
			case 112:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 3, (short)239); }
				break;
			case 113:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 3, (short)233); }
				break;
			case 114:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)76); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 115:
				node.addNT_8(0 + 1, (short)198);
				break;
			case 116:
				_c = 0 + 0; node.addNT_7(_c, (short)85); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 117:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 5, (short)237); }
				break;
			case 118:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)159); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 119:
				node.addNT_8(0 + 1, (short)227);
				break;
			case 120:
				node.addNT_8(0 + 1, (short)226);
				break;
			case 121:
				node.addNT_8(0 + 1, (short)176);
				break;
			case 122:
				node.addNT_8(0 + 9, (short)217);
				break;
			case 123:
				// These patterns reach down to fixed op shapes up to four levels deep. The &&
				// order makes sure each _left or _right is read only after its parent's op has
				// matched. Each specific match costs 0.
				if (k0._op == 1 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)183); }
				if (k0._op == 7 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)168); }
				if (k0._op == 148 && k0._left._op == 7 && k0._left._left._op == 11
						&& k0._left._left._left._op == 4 && k0._left._left._right._op == 4) { node.addNT_8(0 + 0, (short)163); }
				if (k0._op == 4 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)178); }
				if (k0._op == 149 && k0._left._op == 4 && k0._left._left._op == 11
						&& k0._left._left._left._op == 4 && k0._left._left._right._op == 4) { node.addNT_8(0 + 0, (short)162); }
				// This is the fallback for op 123 with any child shape. It costs 1, so any of the
				// cost-0 patterns above takes priority when it matches.
				node.addNT_8(0 + 1, (short)166);
				break;
			case 124:
				node.addNT_8(0 + 0, (short)160);
				break;
			case 126:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)223); }
				// The constant is halved with long division before the test. Division truncates
				// toward zero, so 7 is tested as 3 and -7 as -3.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value / 2L), (short)224); }
				break;
			case 127:
				node.addNT_8(0 + 0, (short)206);
				break;
			case 128:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)27); }
				break;
			case 129:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)28); }
				break;
			case 130:
				// These leaf operators set NT_1, and some also set NT_3, directly with no child
				// costs, so they skip the chain through NT_7.
				node.addNT_1(0 + 0, (short)11);
				break;
			case 132:
				node.addNT_1(0 + 0, (short)4);
				break;
			case 133:
				node.addNT_1(0 + 0, (short)3);
				break;
			case 134:
				node.addNT_1(0 + 0, (short)5);
				break;
			case 135:
				node.addNT_1(0 + 0, (short)2);
				break;
			case 137:
				node.addNT_1(0 + 0, (short)7);
				node.addNT_3(0 + 0, (short)15);
				break;
			case 138:
				node.addNT_1(0 + 0, (short)1);
				node.addNT_3(0 + 0, (short)16);
				break;
			case 139:
				node.addNT_1(0 + 1, (short)6);
				node.addNT_3(0 + 1, (short)17);
				break;
			case 140:
				node.addNT_8(0 + 1, (short)190);
				break;
			case 143:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 5, (short)47); }
				break;
			case 144:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)29); }
				break;
			case 145:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)30); }
				break;
			case 146:
				// Rule 242 adds up three operand costs plus 15, so it is only chosen when no
				// cheaper NT_8 rule covers this node.
				if (k0._ruleNT_7 != -1 && k1._op == 104 && k1._left._ruleNT_7 != -1
						&& k1._right._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._left._costNT_7 + k1._right._costNT_7 + 15, (short)242); }
				break;
			case 147:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 1, (short)240); }
				break;
			case 148:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 0; node.addNT_7(_c, (short)125); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 149:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 0; node.addNT_7(_c, (short)86); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 151:
				node.addNT_8(0 + 6, (short)232);
				break;
			case 152:
				node.addNT_1(0 + 1, (short)10);
				_c = 0 + 2; node.addNT_7(_c, (short)78); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 153:
				node.addNT_8(0 + 0, (short)177);
				break;
			case 154:
				// Only the left grandchild's cost is added. The constant right grandchild of the
				// op-104 child adds nothing.
				if (k0._ruleNT_7 != -1 && k1._op == 104 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k0._costNT_7 + k1._left._costNT_7 + 1, (short)201); }
				break;
			case 158:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)235); }
				break;
			case 159:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)196); }
				break;
			// Any op not listed leaves every slot at -1. A parent that needs such a node as an
			// operand cannot match any rule that uses it.
			default:
				break;
		}
	}
}
