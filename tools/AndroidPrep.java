// Build helper (JDK only), run by the pom in generate-sources:
//  - unpacks the AARs and copies their classes onto the class path (target/classes, test AARs to target/test-classes),
//    renaming the old support-library names that slidinguppanel 3.4.0 links against to their androidx twins;
//  - runs Debian's aapt over src/main/res and the AARs' res: R.java for the app and every library package,
//    and the resource apk that Robolectric reads;
//  - stages the compiled sources: src/main/java less the pom's left-out list, plus stubs/.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Pairs of slash-separated internal-name prefixes, old then new, which renameSupport applies
     * in this order to every Utf8 constant. The RecyclerView pair matches only names that start
     * with that class path, so other v7 widget classes keep their old names.
     */
    static final String[][] SUPPORT_NAMES = {
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // Arguments are read as consecutive flag and value pairs. A trailing flag with no value is
        // dropped, and a repeated flag keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        Path base = Paths.get(opt.get("--basedir"));
        Path build = Paths.get(opt.get("--build"));
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        List<Path> aars = paths(opt.get("--aars")), testAars = paths(opt.get("--test-aars"));
        // Only the main AAR folders are kept, because they feed both the asset merge and aapt.
        // Test AARs only add classes to test-classes.
        List<Path> mainDirs = unpack(aars, build.resolve("aar/main"), classes);
        unpack(testAars, build.resolve("aar/test"), testClasses);

        // assets
        Path assets = build.resolve("aar/merged-assets");
        // The merged asset folder is rebuilt from scratch on each run, so files removed from the
        // app or an AAR do not linger. App assets are copied first and then each AAR's, with
        // replacement, so a same-named file from a later AAR wins over the app's or an earlier
        // AAR's.
        deleteTree(assets);
        Files.createDirectories(assets);
        copyTree(base.resolve("src/main/assets"), assets);
        for (Path d : mainDirs) copyTree(d.resolve("assets"), assets);

        // aapt
        String aapt = "/usr/bin/aapt";
        Path frameworkRes = Paths.get("/usr/share/android-framework-res/framework-res.apk");
        if (!Files.isExecutable(Paths.get(aapt)) || !Files.exists(frameworkRes)) {
            System.err.println("[android-prep] ERROR: aapt or framework-res missing: apt-get install -y aapt android-framework-res");
            System.exit(1);
        }
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay"));
        Path rTmp = build.resolve("aapt-r");
        // aapt writes R.java into a fresh scratch folder that is later synced, so unchanged R
        // files are left untouched and R files of packages that disappeared are deleted.
        deleteTree(rTmp);
        Files.createDirectories(rTmp);
        cmd.addAll(List.of("-J", rTmp.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
            "-I", frameworkRes.toString(), "-A", assets.toString(), "-S", base.resolve("src/main/res").toString()));
        // The LinkedHashSet keeps discovery order and drops a package named by more than one AAR
        // or by --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        Pattern pkg = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
        for (Path d : mainDirs) {
            Path res = d.resolve("res");
            // A res folder holding no regular file anywhere below it is not passed to aapt.
            boolean hasRes = Files.isDirectory(res) && hasFile(res);
            if (hasRes) cmd.addAll(List.of("-S", res.toString()));
            Path rtxt = d.resolve("R.txt");
            Path manifest = d.resolve("AndroidManifest.xml");
            // A library gets an R class if it has resources or ships a non-empty R.txt, and only
            // if it has a manifest. The first package="..." attribute is used, so package="a.b"
            // yields a.b; a manifest without one adds nothing.
            if ((hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) && Files.exists(manifest)) {
                Matcher m = pkg.matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        String extra = opt.getOrDefault("--extra-packages", "");
        // Extra packages may be separated by colons, commas or whitespace. Empty pieces, such as
        // those produced by a leading separator, are skipped.
        for (String p : extra.split("[:,\\s]+")) if (!p.isEmpty()) packages.add(p);
        packages.remove(opt.get("--package"));
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-F", build.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's messages to the build log. A non-zero exit status stops the build
        // with status 1.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("[android-prep] ERROR: aapt failed");
            System.exit(1);
        }
        // The keep set is empty, so any file in generated-sources/r that aapt did not produce on
        // this run is deleted.
        sync(rTmp, build.resolve("generated-sources/r"), Set.of());

        // Robolectric's build-system properties
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
            + "android_custom_package=" + opt.get("--package") + "\n");

        // sources: each root less the left-out files
        Set<String> leftOut = Arrays.stream(opt.getOrDefault("--left-out", "").split("\\s+"))
            .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        Path staged = build.resolve("generated-sources/app");
        Map<String, Path> wanted = new TreeMap<>();
        // --sources must be given as comma-separated roots relative to basedir; roots that are not
        // directories are skipped. Because put replaces, a later root's file overrides an earlier
        // one at the same relative path. The TreeMap makes the copy order sorted.
        for (String root : opt.get("--sources").split(",")) {
            Path r = base.resolve(root);
            if (!Files.isDirectory(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // Backslashes become slashes so that left-out entries and map keys have the
                    // form com/x/Foo.java on every OS. The left-out list is checked only for the
                    // src/main/java root.
                    String rel = r.relativize(f).toString().replace('\\', '/');
                    if (root.equals("src/main/java") && leftOut.contains(rel)) continue;
                    if (!(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                    wanted.put(rel, f);
                }
            }
        }
        Files.createDirectories(staged);
        for (Map.Entry<String, Path> e : wanted.entrySet()) copyIfChanged(e.getValue(), staged.resolve(e.getKey()));
        // Staged files that are no longer wanted are deleted, for example a file that was just
        // added to the left-out list.
        removeOthers(staged, wanted.keySet());
        System.out.println("[android-prep] " + wanted.size() + " source files staged, " + leftOut.size() + " left out");
    }

    /**
     * The list is split on the platform path separator, and only entries ending in .aar are kept.
     * A null argument gives an empty list.
     */
    static List<Path> paths(String s) {
        List<Path> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split(File.pathSeparator)) if (!x.isBlank() && x.endsWith(".aar")) out.add(Paths.get(x.trim()));
        return out;
    }

    /** Unpacks each AAR into its own folder and its classes into {@code classes}; returns the folders in order. */
    static List<Path> unpack(List<Path> aars, Path dir, Path classes) throws IOException {
        Files.createDirectories(dir);
        String set = aars.stream().map(Path::toString).collect(Collectors.joining("\n"));
        Path setFile = dir.resolveSibling(dir.getFileName() + ".set");
        // The .set file, for example aar/main.set for aar/main, records the exact AAR list. If the
        // list changed or classes is missing, the whole classes folder and every unpacked folder
        // are wiped, so classes from dropped AARs vanish.
        if (!Files.exists(setFile) || !Files.readString(setFile).equals(set) || !Files.isDirectory(classes)) {
            deleteTree(classes);
            deleteTree(dir);
            Files.createDirectories(dir);
        }
        Files.createDirectories(classes);
        List<Path> dirs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = dir.resolve(name);
            dirs.add(out);
            Path stamp = out.resolve(".unpacked");
            // A stamp newer than its AAR means that AAR is already unpacked. An AAR modified after
            // the stamp is unpacked again.
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) > 0) continue;
            deleteTree(out);
            unzip(Files.readAllBytes(aar), out);
            List<Path> jars = new ArrayList<>();
            // classes.jar is copied first and then the jars in libs in listing order, so a later
            // jar overwrites a same-named file from an earlier one.
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) copyClasses(jar, classes);
            // The stamp is written only after every jar has been copied, so an unpack that fails
            // part-way is redone on the next run.
            Files.writeString(stamp, "");
        }
        Files.writeString(setFile, set);
        return dirs;
    }

    static void unzip(byte[] zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = out.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside out are skipped. A file entry
                // creates its parent directories itself, since an archive need not list its
                // directories.
                if (!f.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.write(f, in.readAllBytes());
            }
        }
    }

    static void copyClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Jar manifests, module descriptors and signature files directly under META-INF
                // are not copied into the shared class folder.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                byte[] data = in.readAllBytes();
                Path f = classes.resolve(n);
                Files.createDirectories(f.getParent());
                // A service file already present is merged rather than overwritten. Each trimmed,
                // non-blank new line is appended unless it already appears as a substring of the
                // existing text, and a newline is inserted first if the text lacks one. For
                // example, "a.B" plus "a.B\nc.D" gives "a.B\nc.D\n".
                if (n.startsWith("META-INF/services/") && Files.exists(f)) {
                    String have = Files.readString(f);
                    StringBuilder add = new StringBuilder();
                    for (String line : new String(data, StandardCharsets.UTF_8).split("\n"))
                        if (!line.isBlank() && !have.contains(line.trim())) add.append(line.trim()).append('\n');
                    Files.writeString(f, have.endsWith("\n") || have.isEmpty() ? have + add : have + "\n" + add);
                    continue;
                }
                // Only class files are rewritten; other files are copied byte for byte.
                if (n.endsWith(".class")) data = renameSupport(data);
                Files.write(f, data);
            }
        }
    }

    /** Rewrites the support-library names in a class file's constant pool (only its Utf8 entries change). */
    static byte[] renameSupport(byte[] cls) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this is a byte search. Modified UTF-8 stores
        // ASCII unchanged, so a class file without the prefix is returned as it is.
        if (!new String(cls, StandardCharsets.ISO_8859_1).contains("android/support/")) return cls;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(cls));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // These two ints copy the magic number and the minor and major versions unchanged. The
        // pool count is one more than the number of slots, which are numbered from 1.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the class file's own length-prefixed modified
                    // UTF-8, so a renamed string gets a correct new length. Other constants point
                    // into the pool by index, not by byte offset, so length changes move nothing.
                    String s = in.readUTF();
                    for (String[] r : SUPPORT_NAMES) s = s.replace(r[0], r[1]);
                    out.writeUTF(s);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and double constants take two pool slots, hence the extra increment. Any
                // other tag is a fixed-size entry copied as it stands, and an unknown tag stops
                // the run instead of misreading the rest.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to it only by index and is copied verbatim.
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }

    static boolean hasFile(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * A missing source folder is a no-op, and existing target files are replaced.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Makes {@code to} hold exactly the files of {@code from} (plus {@code keep}), touching only changed ones. */
    static void sync(Path from, Path to, Set<String> keep) throws IOException {
        // Names in keep are never copied but are protected from deletion, along with every file
        // copied from from.
        Files.createDirectories(to);
        Set<String> names = new HashSet<>(keep);
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = from.relativize(f).toString();
                names.add(rel);
                copyIfChanged(f, to.resolve(rel));
            }
        }
        removeOthers(to, names);
    }

    static void copyIfChanged(Path f, Path t) throws IOException {
        byte[] data = Files.readAllBytes(f);
        // The full contents are compared, so an unchanged target keeps its modification time.
        if (Files.exists(t) && Arrays.equals(data, Files.readAllBytes(t))) return;
        Files.createDirectories(t.getParent());
        Files.write(t, data);
    }

    static void removeOthers(Path dir, Set<String> names) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                if (!names.contains(dir.relativize(f).toString().replace('\\', '/'))) Files.delete(f);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted. A missing path is a no-op.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
