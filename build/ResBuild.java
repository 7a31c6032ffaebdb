// Build step run by Maven in generate-sources (exec-maven-plugin): puts the AARs' classes on the class
// paths, links the app's and the AARs' resources with Debian's aapt into target/app.ap_ and R classes,
// and writes the test_config.properties that Robolectric reads.
// Arguments: project base dir, build dir, framework-res.apk, app package.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * base and target are set from the first two arguments before anything else runs; every other step
 * works from these two absolute paths.
 */
public class ResBuild {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        String appPackage = args[3];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // Only AARs found under aars/test are handled; a name also found under aars/main is read
        // from there, its classes go to target/classes, and its resources and R symbols join the
        // link, while a test-only AAR only adds classes to test-classes.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<Path> resDirs = new ArrayList<>();
        Map<Path, String> rTxtToPackage = new LinkedHashMap<>();
        List<String> packages = new ArrayList<>();
        for (String name : names(target.resolve("aars/test"))) {
            boolean main = mainAars.contains(name);
            Path aar = target.resolve(main ? "aars/main" : "aars/test").resolve(name);
            // Each AAR unpacks into aar-x under its name without the extension, e.g. foo-1.0.aar
            // into aar-x/foo-1.0.
            Path dir = target.resolve("aar-x").resolve(name.replaceAll("\\.aar$", ""));
            // The .done marker is created only after unzip and patchRes both finish, so an
            // interrupted run extracts again next time, while a finished one is not patched twice.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                patchRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            Path out = main ? classes : testClasses;
            // Classes are copied out on every run, even when extraction was skipped, replacing
            // files already there.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : jars) unzip(jar, out);
                }
            }
            if (!main) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An AAR whose manifest package equals the app's gets no separate R class, since
            // aapt's -J output already holds that package; one with no package or no R.txt is left
            // out too.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && !pkg.equals(appPackage)) {
                rTxtToPackage.put(dir.resolve("R.txt"), pkg);
                if (!packages.contains(pkg)) packages.add(pkg);
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // The app's own res comes first among the -S directories, and --auto-add-overlay lets the
        // AAR directories after it add resources the app does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        // aapt's output goes to this process's console; a nonzero exit stops the build before any
        // R class or the config file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Lines of the linked R.txt have the form value-type, resource type, name, value, e.g.
        // "int string title 0x7f0b0001", stored as key "string title" with value "int 0x7f0b0001";
        // the limit of 4 keeps array values with spaces whole in the last field.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Map<String, Map<String, List<String>>> byPackage = new TreeMap<>();
        // TreeMaps keep packages and resource types sorted, so the generated files come out in the
        // same order on every run.
        for (Map.Entry<Path, String> e : rTxtToPackage.entrySet()) {
            Map<String, List<String>> types = byPackage.computeIfAbsent(e.getValue(), k -> new TreeMap<>());
            for (String line : Files.readAllLines(e.getKey())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String v = values.get(f[1] + " " + f[2]);
                // Symbols an AAR lists but the linked R.txt lacks are dropped, so each field gets
                // the ID it has in app.ap_.
                if (v == null) continue;
                List<String> fields = types.computeIfAbsent(f[1], k -> new ArrayList<>());
                // The declared type follows the linked value, "int[]" for arrays, and the value is
                // everything after its first space, e.g. "int 0x7f0b0001" gives "= 0x7f0b0001;".
                String decl = "public static final " + (v.startsWith("int[]") ? "int[] " : "int ") + f[2] + " = "
                        + v.substring(v.indexOf(' ') + 1) + ";";
                // Two AARs of the same package may list the same symbol; an identical declaration
                // is written once.
                if (!fields.contains(decl)) fields.add(decl);
            }
        }
        for (Map.Entry<String, Map<String, List<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            // e.g. package com.example.lib is written to
            // generated-sources/r/com/example/lib/R.java.
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
        }

        // Robolectric reads this file from the test class path; the paths in it are absolute
        // because base and target were made absolute.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * Returns the .aar file names in dir in sorted order, or an empty set when dir is missing, in
     * which case main handles no AAR at all.
     */
    static Set<String> names(Path dir) throws IOException {
        Set<String> set = new TreeSet<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path f : s) set.add(f.getFileName().toString());
            }
        }
        return set;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = out.resolve(e.getName()).normalize();
                // Entries whose normalized path lands outside out are skipped, and so are META-INF
                // entries, so jar manifests and signatures do not end up among the classes.
                if (!f.startsWith(out) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    // A file of the same name from a later archive overwrites the earlier one, so
                    // the last archive unzipped into a directory wins.
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." found anywhere in the text is taken; null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites the few constructs of newer AAR resources that aapt v1 does not accept. */
    static void patchRes(Path res) throws IOException {
        // An AAR without a res directory is left as it is.
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f), t = s;
                // e.g. <id name="a"/> becomes <item type="id" name="a"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The format is dropped from an attribute redeclaring an android: attribute,
                // whether it stands after or before the name.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                // Only in layout files does each "@id/ reference become "@+id/, which makes the id
                // if no other resource declares it.
                if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
                // A file is rewritten only when one of the patterns changed it.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }
}
