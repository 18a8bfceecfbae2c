/*
 * Tests the JBurg code generator end to end. A five-rule grammar is written to a temporary folder,
 * and JBurg runs on it in a separate JVM. cpp expands the grammar's macros into t/Reducer.java,
 * and the system Java compiler builds that file for loading through a new class loader. The tests
 * check the generated text, drive the generated labeller and reducer by reflection on small
 * DAGNode trees, and check option handling. jburg must run before compile, because compile reads
 * the file that jburg leaves in the same folder.
 */
package COM.velvivia.JIT.JBurg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.Programs;
import COM.velvivia.JIT.DAGNode;

public class JBurgTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two nonterminals, reg and con, a chain rule reg: con and a rule matching two levels.
     * GENARGS and COMMENT(...) in JBurg's output are macros that the grammar defines for cpp.
     */
    private static final String GRAMMAR = String.join("\n",
            "%{",
            "#define GENARGS (DAGNode node)",
            "#define COMMENT(s)",
            "package t;",
            "import COM.velvivia.JIT.DAGNode;",
            "public class Reducer",
            "{",
            "  interface DAGConstants { int ADDI = 11; int CONSTI = 46; }",
            "  public StringBuffer code = new StringBuffer();",
            "  static final String[][] RESULTS = {",
            "%Z%",
            "  };",
            "%R%",
            "%}",
            "// a register or a constant",
            "reg {\"register\"} : ADDI(reg, reg) { genreg(NT0); genreg(NT1); code.append(\"add \"); } {1} ;",
            "reg {\"register\"} : ADDI(reg, con) { genreg(NT0); gencon(NT1); code.append(\"addi \"); } {1} ;",
            "reg {\"register\"} : ADDI(ADDI(reg, con), con) { genreg(NT0); gencon(NT1); gencon(NT2); code.append(\"addi2 \"); } {1} ;",
            "con {\"constant\"} : CONSTI { code.append(\"const \"); } {0} ;",
            "reg {\"register\"} : con { gencon(NT0); code.append(\"move \"); } {1} ;",
            "");

    /** JBurg on the grammar, its output through cpp into dir/t/Reducer.java; gives the text JBurg wrote. */
    private String jburg(File dir, String... options) throws Exception {
        File grammar = new File(dir, "tiny.jburg");
        Files.write(grammar.toPath(), GRAMMAR.getBytes("ISO-8859-1"));
        Programs.Run run = Programs.java(dir, grammar, "COM.velvivia.JIT.JBurg.JBurg", options);
        assertEquals(0, run.status);
        File reducer = new File(dir, "t/Reducer.java");
        // cpp writes through -o into t/, so that folder must exist before cpp runs.
        reducer.getParentFile().mkdirs();
        Files.write(new File(dir, "Reducer.jpp").toPath(), run.out.getBytes("ISO-8859-1"));
        // -P keeps cpp from writing line markers, which javac could not parse.
        assertEquals(0, Programs.run(dir, null, "cpp", "-P", "-o", reducer.getPath(), "Reducer.jpp").status);
        return run.out;
    }

    private Class<?> compile(File dir) throws Exception {
        // The test's own class path lets DAGNode resolve, and -d dir puts t/Reducer.class where
        // the class loader below looks.
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "--release", "8",
                "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), new File(dir, "t/Reducer.java").getPath());
        assertEquals(0, status);
        // The test's loader is the parent, so DAGNode is the same class on both sides and
        // reflective calls with DAGNode arguments type-check.
        return new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader()).loadClass("t.Reducer");
    }

    @Test
    public void writesAReducerThatCompilesAgainstDAGNode() throws Exception {
        File dir = tmp.newFolder();
        String out = jburg(dir);
        // The node.lhs check in the generated code is the part that -nocse removes, as the last
        // test shows.
        assertTrue(out.contains("  DAGNode gencon GENARGS\n  {\n    if (node.lhs == 0)\n"));
        assertTrue(out.contains("      {\"constant\"},\n      {\"register\"},\n      {\"register\"},\n      {\"register\"},\n"));
        compile(dir);
    }

    private static DAGNode node(int op, DAGNode left, DAGNode right) {
        return new DAGNode(0, op, 5, left, right);
    }

    @Test
    public void reducerTakesTheCheapestCoverThroughChainAndNestedRules() throws Exception {
        File dir = tmp.newFolder();
        jburg(dir);
        Class<?> reducerClass = compile(dir);
        Object reducer = reducerClass.newInstance();
        Method label = reducerClass.getDeclaredMethod("recordMatches", DAGNode.class);
        Method genreg = reducerClass.getDeclaredMethod("genreg", DAGNode.class);
        label.setAccessible(true);
        genreg.setAccessible(true);

        // 46 and 11 are CONSTI and ADDI in the grammar's DAGConstants, so the tree is ADDI(ADDI(a,
        // b), c).
        DAGNode a = node(46, null, null), b = node(46, null, null), c = node(46, null, null);
        DAGNode inner = node(11, a, b), root = node(11, inner, c);
        // Children are labelled before their parents, because a parent's costs are built from its
        // children's costs.
        for (DAGNode n : Arrays.asList(a, b, c, inner, root))
            label.invoke(reducer, n);
        assertEquals(0, a._costNT_0); // con: CONSTI
        assertEquals(1, a._costNT_1); // reg: con
        // The cost is reg a (1, by the chain) plus con b (0) plus 1, which gives 2. ADDI(reg, reg)
        // would cost 1 + 1 + 1 = 3.
        assertEquals(2, inner._costNT_1); // reg: ADDI(reg, con)
        // ADDI(reg, con) at the root would cost inner (2) plus c (0) plus 1 = 3. The nested rule
        // costs reg a (1) plus b (0) plus c (0) plus 1 = 2.
        assertEquals(2, root._costNT_1); // reg: ADDI(ADDI(reg, con), con), cheaper than 3
        genreg.invoke(reducer, root);
        // The nested rule reduces a as reg through the chain (const, then move), then b and c as
        // con, then appends its own text.
        assertEquals("const move const const addi2 ", reducerClass.getField("code").get(reducer).toString());
    }

    @Test
    public void returnOperandRowsWrittenBeforeTheSwitchFollowTheRuleNumbers() throws Exception {
        File dir = tmp.newFolder();
        jburg(dir);
        Class<?> reducerClass = compile(dir);
        Method label = reducerClass.getDeclaredMethod("recordMatches", DAGNode.class);
        Field results = reducerClass.getDeclaredField("RESULTS");
        label.setAccessible(true);
        results.setAccessible(true);

        DAGNode a = node(46, null, null);
        label.invoke(reducerClass.newInstance(), a);
        // RESULTS is static, so it is read with a null receiver.
        String[][] rows = (String[][]) results.get(null);
        // The rule number chosen for nonterminal 0 (con) indexes its row in RESULTS.
        assertEquals("constant", rows[a._ruleNT_0][0]); // con: CONSTI
        assertEquals("register", rows[a._ruleNT_1][0]); // reg: con
    }

    @Test
    public void aRuleWithoutAReturnTypeGetsAnEmptyRow() throws Exception {
        File dir = tmp.newFolder();
        File grammar = new File(dir, "tiny.jburg");
        // Only the chain rule loses its return type. The other reg rules keep "register".
        Files.write(grammar.toPath(), GRAMMAR.replace("reg {\"register\"} : con", "reg : con").getBytes("ISO-8859-1"));
        Programs.Run run = Programs.java(dir, grammar, "COM.velvivia.JIT.JBurg.JBurg");
        assertEquals(0, run.status);
        assertTrue(run.out.contains("      {\"register\"},\n      {},\n")); // reg: con
    }

    @Test
    public void nocseDropsTheCheckForAReducedNodeAndOtherOptionsOnlyPrintUsage() throws Exception {
        File dir = tmp.newFolder();
        String out = jburg(dir, "-nocse");
        assertFalse(out.contains("node.lhs"));
        compile(dir);

        // An unknown option is expected to give only the usage line as output.
        Programs.Run run = Programs.java(dir, new File(dir, "tiny.jburg"), "COM.velvivia.JIT.JBurg.JBurg", "-x");
        assertEquals("jburg usage: [-nocse]\n", run.out);
    }
}
