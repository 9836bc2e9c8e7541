// Build step run by pom.xml (java tools/AndroidPrep.java ...): what the Android Gradle plugin would do, for Maven.
// 1. unpacks the AARs that maven-dependency-plugin copied: classes.jar and libs/*.jar into the class output
//    (androidx.test ones into the test output), res/ and the manifest's package into target/aars/<name>/;
// 2. runs Debian's aapt once for R.java of the app and every library package, and the resources APK;
// 3. mirrors src/main/java into the compiled source root, less the sources the pom leaves out.
// Usage: AndroidPrep <basedir> <excluded source>...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Set once by main before anything else runs; aapt and mirror resolve all their paths against
     * them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // Maven's interpolation turns "$$" into "$", so names are compared with "$$" collapsed.
        Set<String> excluded = Arrays.asList(args).subList(1, args.length).stream()
                .map(a -> a.replace("$$", "$")).collect(Collectors.toSet());
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // The marker makes unpacking a one-time step: once target/aars/.unpacked exists, later
        // runs skip the zip work but still read each unpacked manifest and res folder. It is
        // written only after the loop, so a run that stops midway unpacks again next time.
        Path marker = target.resolve("aars/.unpacked");
        boolean unpack = !Files.exists(marker);
        try (Stream<Path> files = Files.list(target.resolve("aar"))) {
            // Sorted, so the package list, the -S order and which jar wins on a duplicate class
            // file stay the same from build to build.
            for (Path aar : files.sorted().collect(Collectors.toList())) {
                // e.g. foo.aar gives foo, its folder under target/aars.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = target.resolve("aars").resolve(name);
                boolean test = name.startsWith("androidx.test.");
                if (unpack) unpackAar(aar, out, target.resolve(test ? "test-classes" : "classes"));
                // Test AARs only add classes to the test output, never a package or resources for
                // aapt.
                if (test) continue;
                Path manifest = out.resolve("AndroidManifest.xml");
                // Only the first package attribute counts; a manifest without one adds no extra R
                // class.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
                if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
            }
        }
        Files.writeString(marker, "");
        // aapt runs after the loop because it needs the complete package and res lists in one
        // call.
        aapt(packages, resDirs);
        mirror(base.resolve("src/main/java"), target.resolve("main-src"), excluded);
    }

    static void unpackAar(Path aar, Path out, Path classes) throws IOException {
        Files.createDirectories(out);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Jar contents go into one shared class folder, so a later AAR overwrites an
                // earlier one's same-named class; assets, native libraries and other entries are
                // not copied.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { explode(in, classes); }
                } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Files.copy(zip.getInputStream(e), out.resolve(n), StandardCopyOption.REPLACE_EXISTING);
                } else if (n.startsWith("res/")) {
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML resources are rewritten; images and other binaries are copied byte
                    // for byte.
                    if (n.endsWith(".xml")) data = fixRes(new String(data, "UTF-8")).getBytes("UTF-8");
                    Files.write(dest, data);
                }
            }
        }
    }

    // aapt v1 knows neither aapt2's <id name=".."/> nor android:lStar (API 31).
    static String fixRes(String xml) {
        // e.g. <id name="foo"/> becomes <item type="id" name="foo"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Removes each whole line that mentions android:lStar, with its line break, so any other
        // attribute on that line goes too.
        return xml.replaceAll("(?m)^.*android:lStar.*\\R", "");
    }

    static void explode(InputStream jar, Path classes) throws IOException {
        // Left open on purpose: closing it would close the caller's stream, which the caller's try
        // block owns.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Skips module descriptors, multi-release variants and META-INF files except
            // .kotlin_module entries.
            if (e.isDirectory() || n.equals("module-info.class") || n.startsWith("META-INF/versions/")
                    || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
            Path dest = classes.resolve(n);
            Files.createDirectories(dest.getParent());
            // Copies only the current entry, since the zip stream ends at each entry's end.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void aapt(List<String> packages, List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, --non-constant-id makes the R fields
        // non-final, and --auto-add-overlay lets library res dirs add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // --extra-packages, a colon-joined list, makes aapt write an R class with the same ids for
        // each library package; -F writes the packaged resources to app.ap_.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("app.ap_").toString()));
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build with an
        // exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void mirror(Path from, Path to, Set<String> excluded) throws IOException {
        // Deletes the old tree deepest paths first, so each folder is empty when its turn comes
        // and removed or newly excluded sources don't linger; failed deletes are ignored.
        if (Files.exists(to)) try (Stream<Path> old = Files.walk(to)) {
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // rel is relative to base, e.g. src/main/java/a/B.java, the form the excluded
                // arguments take; "$$" is collapsed here too, so both sides compare alike.
                String rel = base.relativize(f).toString();
                if (excluded.contains(rel.replace("$$", "$"))) continue;
                Path dest = to.resolve(from.relativize(f));
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
    }
}
