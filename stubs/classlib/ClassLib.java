/*
 * Build-time generator of the class path the Romizer, the Augmentor, Perch and the JIT run on
 * (pom.xml runs it as `java stubs/classlib/ClassLib.java <classes> <classlib> <sources>`).
 * The target VM's class library is not in this tree; this stands in for it.
 *
 * Into <classlib> it writes, all of class-file version 49.0:
 *  - copies of the tree's runtime classes that go into images: those named in AllClasses'
 *    min_class_list, loader_classes, no_loader_classes, verifier_classes (-include-verifier), debug_classes
 *    and the lists of -all and the other -include options (pkg/* names the package's classes in <classes>),
 *    the JIT back ends (-jit), and every tree class they reference;
 *  - a plain stand-in of each other class that the Romizer demands: the other names of those lists,
 *    of PVMConstants.global_class_names and global_method_names, the statics that MemImage looks up
 *    by name, and every class, field and method that the runtime classes reference. Each stand-in
 *    has a public no-argument constructor and only the demanded members; bodies return defaults.
 * The lists are read from the compiled classes, so they stay as the code has them.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

public class ClassLib {

    /** A demanded member: key is name, space, descriptor; kind 9 field, 10 method, 11 interface method. */
    static class Ref {
        String owner, key; int kind; boolean stat;
        Ref(String owner, String key, int kind, boolean stat) {
            this.owner = owner; this.key = key; this.kind = kind; this.stat = stat;
        }
    }

    /** What the generator needs of a tree class file. */
    static class Cls {
        String name, sup;
        List<String> ifaces = new ArrayList<>(), classRefs = new ArrayList<>();
        Set<String> members = new HashSet<>();
        List<Ref> refs = new ArrayList<>();
    }

    /** A stand-in class; members map name, space, descriptor to access flags. */
    static class Stand {
        String name, sup; boolean iface;
        Map<String, Integer> members = new TreeMap<>();
    }

    static File classes, out, src;
    static ClassLoader host = ClassLoader.getPlatformClassLoader();
    static Set<String> seen = new HashSet<>(), ifaceUse = new HashSet<>();
    static Deque<String> work = new ArrayDeque<>();
    static Map<String, Cls> tree = new TreeMap<>();
    static Map<String, Stand> stand = new TreeMap<>();
    static List<Ref> refs = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        classes = new File(args[0]); out = new File(args[1]); src = new File(args[2]);
        ClassLoader l = new URLClassLoader(new URL[] {classes.toURI().toURL()}, host);
        for (String f : new String[] {"min_class_list", "loader_classes", "no_loader_classes", "verifier_classes", "all_classes",
                "shell_classes", "encoder_classes", "protocol_classes", "resource_classes", "net_classes", "nio_classes",
                "beans_classes", "regex_classes", "graphics_classes", "debug_classes"})
            for (String s : list(l, "COM.velvivia.Romizer.AllClasses", f)) {
                if (!s.endsWith("/*")) { need(s); continue; }
                // a package: the classes that <classes> holds in it (the tree's, or stubs/' stand-ins)
                String p = s.substring(0, s.length() - 1);
                String[] c = new File(classes, p).list();
                if (c != null) for (String n : c) if (n.endsWith(".class")) need(p + n.substring(0, n.length() - 6));
            }
        for (String s : list(l, "COM.velvivia.Romizer.PVMConstants", "global_class_names"))
            if (s.indexOf('/') >= 0 || s.startsWith("[")) need(s);
        String[] gm = list(l, "COM.velvivia.Romizer.PVMConstants", "global_method_names");
        for (int i = 0; i < gm.length; i += 2) {
            int p = gm[i + 1].indexOf('(');
            demand(gm[i], gm[i + 1].substring(0, p) + " " + gm[i + 1].substring(p), 10, false);
        }
        // the back ends that -jit puts into the image (Target's compiler_name)
        for (String c : new String[] {"Intel/IntelJITCompiler", "ppc/PPCJITCompiler", "arm/armJITCompiler"})
            need("COM/velvivia/JIT/" + c);
        // the statics that the image writer fills in by name (MemImage)
        demand("java/lang/ClassLoader", "preloaded_classes [Ljava/lang/Class;", 9, true);
        demand("java/lang/ClassLoader", "internal_loader_class Ljava/lang/Class;", 9, true);
        demand("java/lang/ClassLoader", "linker_class Ljava/lang/Class;", 9, true);
        demand("java/lang/String", "_constant_pool_strings [Ljava/lang/String;", 9, true);
        demand("java/lang/String", "to_upper [B", 9, true);
        demand("java/lang/String", "to_lower [B", 9, true);
        demand("COM/velvivia/io/RomizedFile", "_rom_files [Ljava/lang/Object;", 9, true);
        demand("COM/velvivia/io/RomizedFile", "_creation_time J", 9, true);
        for (String b : new String[] {"Boolean", "Byte", "Short", "Character", "Integer", "Long", "Float", "Double", "Void"})
            demand("java/lang/" + b, "TYPE Ljava/lang/Class;", 9, true);

        while (!work.isEmpty()) visit(work.pop());
        for (Ref r : refs) place(r);

        delete(out);
        for (Cls k : tree.values()) {
            byte[] b = read(k.name);
            b[4] = 0; b[5] = 0; b[6] = 0; b[7] = 49;
            write(k.name, b);
        }
        for (Stand s : stand.values()) {
            // a class that the host JDK does not know is an interface when the tree uses it as one
            if (ifaceUse.contains(s.name) && host(s.name) == null) {
                s.iface = true;
                s.sup = "java/lang/Object";
            }
            write(s.name, assemble(s));
        }
        System.out.println("classlib: " + tree.size() + " runtime classes, " + stand.size() + " stand-in classes in " + out);
    }

    static String[] list(ClassLoader l, String cls, String field) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls, true, l).getDeclaredField(field);
        f.setAccessible(true);
        return (String[]) f.get(null);
    }

    static void need(String name) {
        while (name.startsWith("[")) name = name.substring(1);
        if (name.endsWith(";")) name = name.substring(1, name.length() - 1);
        else if (name.length() == 1) return;                    // primitive element
        if (seen.add(name)) work.push(name);
    }

    static void demand(String owner, String key, int kind, boolean stat) {
        need(owner);
        refs.add(new Ref(owner, key, kind, stat));
    }

    static boolean inTree(String name) {
        int d = name.indexOf('$');
        return new File(src, (d < 0 ? name : name.substring(0, d)) + ".java").isFile()
            && new File(classes, name + ".class").isFile();
    }

    static Class<?> host(String name) {
        try {
            return Class.forName(name.replace('/', '.'), false, host);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    static void visit(String name) throws IOException {
        if (inTree(name)) {
            Cls k = parse(read(name));
            tree.put(name, k);
            if (k.sup != null) need(k.sup);
            for (String i : k.ifaces) { need(i); ifaceUse.add(i); }
            for (String c : k.classRefs) need(c);
            for (Ref r : k.refs) {
                need(r.owner);
                if (r.kind == 11) ifaceUse.add(r.owner);
            }
            refs.addAll(k.refs);
            return;
        }
        Stand s = new Stand();
        s.name = name;
        Class<?> h = host(name);
        if (h != null) {
            s.iface = h.isInterface();
            Class<?> p = h.getSuperclass();
            while (p != null && !java.lang.reflect.Modifier.isPublic(p.getModifiers())) p = p.getSuperclass();
            s.sup = p != null && p.getName().startsWith("java.") ? p.getName().replace('.', '/')
                : name.equals("java/lang/Object") ? null : "java/lang/Object";
        } else {
            // a host stand-in of the same name in stubs/ (compiled into <classes>) says what it extends
            String p = new File(classes, name + ".class").isFile() ? parse(read(name)).sup : null;
            s.sup = p != null && p.startsWith("java/") ? p
                : superByName(name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('$')) + 1));
        }
        if (s.sup != null) need(s.sup);
        stand.put(name, s);
    }

    /** The superclass of a stand-in that neither the host JDK nor stubs/ knows, chosen by its simple name. */
    static String superByName(String n) {
        if (n.endsWith("Error")) return "java/lang/Error";
        if (n.endsWith("Exception")) return "java/lang/Exception";
        if (n.endsWith("Throwable")) return "java/lang/Throwable";
        if (n.endsWith("InputStream")) return "java/io/InputStream";
        if (n.endsWith("OutputStream")) return "java/io/OutputStream";
        if (n.endsWith("Thread")) return "java/lang/Thread";
        return "java/lang/Object";
    }

    /** Gives a demanded member to the class that resolution finds it in: the owner, or its first stand-in ancestor. */
    static void place(Ref r) {
        String owner = r.owner.startsWith("[") ? "java/lang/Object" : r.owner;
        owner = findIn(owner, r.key);
        if (owner == null) return;
        Stand s = stand.get(owner);
        int flags = r.stat ? 9 : 1;
        Integer old = s.members.get(r.key);
        s.members.put(r.key, old == null ? flags : old | flags);
    }

    /** Null when a tree class on the way declares key, else the stand-in that has to. */
    static String findIn(String c, String key) {
        while (c != null && tree.containsKey(c)) {
            Cls k = tree.get(c);
            if (k.members.contains(key)) return null;
            for (String i : k.ifaces) if (tree.containsKey(i) && findIn(i, key) == null) return null;
            c = k.sup;
        }
        return c;
    }

    static Cls parse(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        in.skipBytes(8);
        int n = in.readUnsignedShort();
        int[] tag = new int[n], a = new int[n], c = new int[n];
        String[] utf = new String[n];
        for (int i = 1; i < n; i++) {
            switch (tag[i] = in.readUnsignedByte()) {
            case 1: utf[i] = in.readUTF(); break;
            case 3: case 4: in.readInt(); break;
            case 5: case 6: in.readLong(); i++; break;
            case 7: case 8: case 16: case 19: case 20: a[i] = in.readUnsignedShort(); break;
            case 15: in.readUnsignedByte(); a[i] = in.readUnsignedShort(); break;
            default: a[i] = in.readUnsignedShort(); c[i] = in.readUnsignedShort();
            }
        }
        Cls k = new Cls();
        in.readUnsignedShort();
        k.name = utf[a[in.readUnsignedShort()]];
        int s = in.readUnsignedShort();
        k.sup = s == 0 ? null : utf[a[s]];
        for (int i = in.readUnsignedShort(); i > 0; i--) k.ifaces.add(utf[a[in.readUnsignedShort()]]);
        for (int i = 1; i < n; i++) if (tag[i] == 7) k.classRefs.add(utf[a[i]]);
        boolean[] stat = new boolean[n];
        for (int m = 0; m < 2; m++)
            for (int i = in.readUnsignedShort(); i > 0; i--) {
                in.readUnsignedShort();
                k.members.add(utf[in.readUnsignedShort()] + " " + utf[in.readUnsignedShort()]);
                for (int j = in.readUnsignedShort(); j > 0; j--) {
                    String an = utf[in.readUnsignedShort()];
                    byte[] at = new byte[in.readInt()];
                    in.readFully(at);
                    if (an.equals("Code")) scan(at, stat);
                }
            }
        for (int i = 1; i < n; i++)
            if (tag[i] >= 9 && tag[i] <= 11)
                k.refs.add(new Ref(utf[a[a[i]]], utf[a[c[i]]] + " " + utf[c[c[i]]], tag[i], stat[i]));
        return k;
    }

    /** Marks the constant-pool entries that a Code attribute uses through getstatic, putstatic or invokestatic. */
    static void scan(byte[] at, boolean[] stat) {
        int len = s4(at, 4);
        for (int pc = 0; pc < len; ) {
            int op = at[8 + pc] & 255;
            if (op == 0xb2 || op == 0xb3 || op == 0xb8) stat[((at[9 + pc] & 255) << 8) | (at[10 + pc] & 255)] = true;
            if (op == 0xaa || op == 0xab) {
                int p = (pc + 4) & ~3;
                pc = op == 0xaa ? p + 12 + 4 * (s4(at, 8 + p + 8) - s4(at, 8 + p + 4) + 1) : p + 8 + 8 * s4(at, 8 + p + 4);
            } else if (op == 0xc4) {
                pc += (at[9 + pc] & 255) == 0x84 ? 6 : 4;
            } else {
                pc += op == 0x10 || op == 0x12 || op >= 0x15 && op <= 0x19 || op >= 0x36 && op <= 0x3a || op == 0xa9 || op == 0xbc ? 2
                    : op == 0x11 || op == 0x13 || op == 0x14 || op == 0x84 || op >= 0x99 && op <= 0xa8 || op >= 0xb2 && op <= 0xb8
                      || op == 0xbb || op == 0xbd || op == 0xc0 || op == 0xc1 || op == 0xc6 || op == 0xc7 ? 3
                    : op == 0xc5 ? 4 : op == 0xb9 || op == 0xba || op == 0xc8 || op == 0xc9 ? 5 : 1;
            }
        }
    }

    static int s4(byte[] b, int i) {
        return (b[i] << 24) | ((b[i + 1] & 255) << 16) | ((b[i + 2] & 255) << 8) | (b[i + 3] & 255);
    }

    /** The class file of a stand-in, version 49.0. */
    static byte[] assemble(Stand s) throws IOException {
        List<String> pool = new ArrayList<>();
        Map<String, Integer> index = new HashMap<>();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        if (!s.iface) s.members.putIfAbsent("<init> ()V", 1);
        int fields = 0;
        for (String k : s.members.keySet()) if (k.indexOf('(') < 0) fields++;
        o.writeShort(s.iface ? 0x601 : 0x21);
        o.writeShort(cp(pool, index, "C" + s.name));
        o.writeShort(s.sup == null ? 0 : cp(pool, index, "C" + s.sup));
        o.writeShort(0);
        for (int pass = 0; pass < 2; pass++) {
            o.writeShort(pass == 0 ? fields : s.members.size() - fields);
            for (Map.Entry<String, Integer> e : s.members.entrySet()) {
                String k = e.getKey();
                if ((k.indexOf('(') < 0) != (pass == 0)) continue;
                String name = k.substring(0, k.indexOf(' ')), desc = k.substring(k.indexOf(' ') + 1);
                boolean stat = (e.getValue() & 8) != 0, abs = s.iface && !stat && pass == 1;
                o.writeShort(e.getValue() | (s.iface ? (pass == 0 ? 0x19 : abs ? 0x400 : 0) : 0));
                o.writeShort(cp(pool, index, "U" + name));
                o.writeShort(cp(pool, index, "U" + desc));
                if (pass == 0 || abs) { o.writeShort(0); continue; }
                byte[] code = body(s, name, desc, pool, index);
                o.writeShort(1);
                o.writeShort(cp(pool, index, "UCode"));
                o.writeInt(12 + code.length);
                o.writeShort(2);
                o.writeShort(slots(desc) + (stat ? 0 : 1));
                o.writeInt(code.length);
                o.write(code);
                o.writeInt(0);
            }
        }
        o.writeShort(0);
        ByteArrayOutputStream fo = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(fo);
        f.writeInt(0xCAFEBABE);
        f.writeShort(0);
        f.writeShort(49);
        f.writeShort(pool.size() + 1);
        for (String e : pool) {
            String v = e.substring(1);
            switch (e.charAt(0)) {
            case 'U': f.writeByte(1); f.writeUTF(v); break;
            case 'C': f.writeByte(7); f.writeShort(index.get("U" + v)); break;
            case 'N': f.writeByte(12); f.writeShort(index.get("U<init>")); f.writeShort(index.get("U()V")); break;
            default: f.writeByte(10); f.writeShort(index.get("C" + v)); f.writeShort(index.get("N"));
            }
        }
        bo.writeTo(f);
        return fo.toByteArray();
    }

    /** A constant-pool entry: U utf8, C class, N the NameAndType <init>()V, M the Methodref of super.<init>()V. */
    static int cp(List<String> pool, Map<String, Integer> index, String e) {
        Integer i = index.get(e);
        if (i != null) return i;
        if (e.charAt(0) == 'C') cp(pool, index, "U" + e.substring(1));
        if (e.equals("N")) { cp(pool, index, "U<init>"); cp(pool, index, "U()V"); }
        if (e.charAt(0) == 'M') { cp(pool, index, "C" + e.substring(1)); cp(pool, index, "N"); }
        pool.add(e);
        index.put(e, pool.size());
        return pool.size();
    }

    /** A constructor calls the superclass's no-argument one; a method returns its type's default. */
    static byte[] body(Stand s, String name, String desc, List<String> pool, Map<String, Integer> index) {
        if (name.equals("<init>")) {
            if (s.sup == null) return new byte[] {(byte) 0xb1};
            int m = cp(pool, index, "M" + s.sup);
            return new byte[] {0x2a, (byte) 0xb7, (byte) (m >> 8), (byte) m, (byte) 0xb1};
        }
        switch (desc.charAt(desc.indexOf(')') + 1)) {
        case 'V': return new byte[] {(byte) 0xb1};
        case 'J': return new byte[] {0x09, (byte) 0xad};
        case 'F': return new byte[] {0x0b, (byte) 0xae};
        case 'D': return new byte[] {0x0e, (byte) 0xaf};
        case 'L': case '[': return new byte[] {0x01, (byte) 0xb0};
        default: return new byte[] {0x03, (byte) 0xac};
        }
    }

    /** Local-variable slots taken by a method's arguments. */
    static int slots(String desc) {
        int n = 0;
        for (int i = 1; desc.charAt(i) != ')'; i++) {
            char c = desc.charAt(i);
            n += c == 'J' || c == 'D' ? 2 : 1;
            while (c == '[') c = desc.charAt(++i);
            if (c == 'L') i = desc.indexOf(';', i);
        }
        return n;
    }

    static byte[] read(String name) throws IOException {
        try (InputStream in = new FileInputStream(new File(classes, name + ".class"))) {
            return in.readAllBytes();
        }
    }

    static void write(String name, byte[] b) throws IOException {
        File f = new File(out, name + ".class");
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) {
            o.write(b);
        }
    }

    static void delete(File f) {
        File[] l = f.listFiles();
        if (l != null) for (File c : l) delete(c);
        f.delete();
    }
}
