/*
 * Runs one Android step of a Maven build, picked by the first argument. aar unzips each AAR into
 * its own folder under UNPACKED and merges its jars into one class tree. aapt lists those same
 * folders to add each library's resources and manifest package to a single aapt package run, so
 * UNPACKED must exist by then. patch-kae copies a jar while editing one class. sources mirrors a
 * tree into DEST.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build (run as a JDK single-file program by exec-maven-plugin):
 *   aar DIR UNPACKED CLASSES             unpack every AAR of DIR, put its classes.jar and libs/*.jar into CLASSES
 *   aapt UNPACKED MANIFEST RES GEN APK FRAMEWORK EXTRA ASSETS   make R (app, EXTRA and the AARs' packages) and the resource package
 *   patch-kae IN OUT                     let kotlin-android-extensions 1.9 report its removal as a warning, not an error
 *   sources SRC DEST EXCLUDES            copy SRC to DEST, less the comma-separated EXCLUDES
 */
public class AndroidBuild {

    /**
     * Operands are positional. Too few fail with an index error, and an unknown step fails with
     * IllegalArgumentException. Only sources has an optional operand, which defaults to no
     * excludes.
     */
    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "aar": aar(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3])); break;
            case "aapt": aapt(args); break;
            case "patch-kae": patchKae(Paths.get(args[1]), Paths.get(args[2])); break;
            case "sources": sources(Paths.get(args[1]), Paths.get(args[2]), args.length > 3 ? args[3] : ""); break;
            default: throw new IllegalArgumentException(args[0]);
        }
    }

    static void aar(Path dir, Path unpacked, Path classes) throws IOException {
        Files.createDirectories(classes);
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = unpacked.resolve(name);
                // The .done marker is written only after both unpacking and merging, so an
                // interrupted run redoes this AAR. Once the marker exists, the AAR is skipped in
                // whole, merge included.
                if (Files.exists(out.resolve(".done"))) continue;
                unzip(Files.newInputStream(aar), out, e -> true);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) {
                        for (Path lib : libs) jars.add(lib);
                    }
                }
                for (Path jar : jars) unzip(Files.newInputStream(jar), classes, e -> !e.startsWith("META-INF/"));
                Files.write(out.resolve(".done"), new byte[0]);
            }
        }
    }

    interface EntryFilter { boolean accept(String name); }

    /**
     * Extracts each accepted file entry to its path under TO, creating parent folders per file and
     * replacing existing files. Directory entries are skipped because the file paths create their
     * parents.
     */
    static void unzip(InputStream in, Path to, EntryFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path target = to.resolve(e.getName()).normalize();
                Files.createDirectories(target.getParent());
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Operands are UNPACKED MANIFEST RES GEN APK FRAMEWORK EXTRA ASSETS. -m writes the R sources
     * into package folders under GEN.
     */
    static void aapt(String[] a) throws Exception {
        Path unpacked = Paths.get(a[1]);
        String manifest = a[2], res = a[3], gen = a[4], apk = a[5], framework = a[6], extra = a[7], assets = a[8];
        Files.createDirectories(Paths.get(gen));
        Files.createDirectories(Paths.get(apk).getParent());
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest, "-I", framework, "-J", gen, "-F", apk, "-S", res));
        if (Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        List<String> packages = new ArrayList<>();
        List<Path> libs = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(unpacked)) { for (Path d : dirs) libs.add(d); }
        // Sorted so the -S folders and the package list come out in the same order on every run.
        Collections.sort(libs);
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            Path libRes = lib.resolve("res");
            if (!Files.isDirectory(libRes)) continue;
            try (java.util.stream.Stream<Path> files = Files.walk(libRes)) {
                // A library whose res folder holds no regular file adds neither a -S folder nor
                // its package.
                if (files.noneMatch(Files::isRegularFile)) continue;
            }
            cmd.add("-S");
            cmd.add(libRes.toString());
            // The package is the first package="…" attribute in the library's AndroidManifest.xml.
            // A missing manifest throws, while a manifest without the attribute keeps the -S
            // folder but adds no package.
            Matcher m = pkg.matcher(new String(Files.readAllBytes(lib.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            if (m.find()) packages.add(m.group(1));
        }
        // EXTRA goes last. For example, library packages a.b and c.d with EXTRA e.f give
        // --extra-packages a.b:c.d:e.f, so an R class is generated for each.
        packages.add(extra);
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
    }

    /** Rewrites the one constant "ERROR" of AndroidComponentRegistrar$Companion to "WARNING". */
    static void patchKae(Path in, Path out) throws IOException {
        String target = "org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar$Companion.class";
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            // readAll stops at the end of the current entry, so each pass copies exactly one
            // entry. Each entry gets a fresh ZipEntry with only its name, so stored timestamps and
            // compression settings are not kept.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = readAll(zin);
                if (e.getName().equals(target)) data = replaceUtf8(data, "ERROR", "WARNING");
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Searches for the class-file Utf8 constant of FROM: tag byte 1, a two-byte big-endian length,
     * then the characters, e.g. ERROR as 1, 0, 5 and five bytes. The first match becomes 1, 0, 7
     * and WARNING, which grows the array by two bytes. No match throws and stops the step. Lengths
     * count chars, so both strings must be ASCII and under 256 long.
     */
    static byte[] replaceUtf8(byte[] data, String from, String to) {
        byte[] needle = new byte[3 + from.length()];
        needle[0] = 1;
        needle[2] = (byte) from.length();
        System.arraycopy(from.getBytes(StandardCharsets.UTF_8), 0, needle, 3, from.length());
        for (int i = 0; i + needle.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + needle.length), needle)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(data, 0, i);
                out.write(1);
                out.write(0);
                out.write(to.length());
                out.write(to.getBytes(StandardCharsets.UTF_8), 0, to.length());
                out.write(data, i + needle.length, data.length - i - needle.length);
                return out.toByteArray();
            }
        }
        throw new IllegalStateException("constant " + from + " not found");
    }

    /**
     * Copies each regular file of SRC to the same relative path in DEST unless that path is
     * excluded. Paths use forward slashes, as in a/B.java, and must match an exclude whole;
     * excludes split on commas or whitespace. Identical files are not rewritten, so they keep
     * their timestamps. Afterwards any DEST file not mapped from SRC this run is deleted, though
     * empty folders stay.
     */
    static void sources(Path src, Path dest, String excludes) throws IOException {
        Set<String> skip = new HashSet<>();
        for (String s : excludes.split("[,\\s]+")) if (!s.isEmpty()) skip.add(s.trim());
        Set<Path> wanted = new HashSet<>();
        try (java.util.stream.Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (skip.contains(rel)) continue;
                Path to = dest.resolve(rel);
                wanted.add(to);
                if (Files.exists(to) && Arrays.equals(Files.readAllBytes(to), Files.readAllBytes(f))) continue;
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (Files.isDirectory(dest)) {
            try (java.util.stream.Stream<Path> files = Files.walk(dest)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    if (!wanted.contains(f)) Files.delete(f);
                }
            }
        }
    }
}
