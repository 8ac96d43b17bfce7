// Build step run by Maven in generate-sources (java outils/Aar.java ...): Maven puts no AAR on a class path, so this
// unpacks each AAR's classes into the class output folders and runs Debian's aapt once to make R and the resource apk.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aar {
    // args: runtimeAarList testAarList workDir classesDir testClassesDir manifest appRes assets genDir apk
    public static void main(String[] a) throws Exception {
        // The runtime list is the file named by a[0], read and split on the platform path
        // separator by liste.
        List<String> runtime = liste(a[0]);
        List<String> test = new ArrayList<>(liste(a[1]));
        // Test AARs that are also runtime AARs are dropped here, so each shared AAR is unpacked
        // only once, into the main class folder a[3].
        test.removeAll(runtime);
        Path travail = Paths.get(a[2]);
        // -f overwrites old outputs, -m makes package folders for R under -J, and
        // --auto-add-overlay lets the library -S folders add resources that the app's res (a[6],
        // given first) lacks.
        List<String> commande = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", a[5], "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", a[6]));
        // Holds each library's manifest package once, in runtime order; they go to
        // --extra-packages so aapt also writes an R class in each library package.
        List<String> paquets = new ArrayList<>();
        for (String aar : runtime) {
            Path dossier = deballer(aar, travail, Paths.get(a[3]));
            Path res = dossier.resolve("res");
            if (Files.isDirectory(res)) {
                corriger(res);
                commande.add("-S");
                commande.add(res.toString());
            }
            // Takes the first package="..." in the unpacked manifest; a missing manifest reads as
            // "" through lire, so nothing is found and nothing is added.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(lire(dossier.resolve("AndroidManifest.xml")));
            if (m.find() && !paquets.contains(m.group(1))) paquets.add(m.group(1));
        }
        // Test AARs only add classes to a[4]; their res and manifest never reach aapt.
        for (String aar : test) deballer(aar, travail, Paths.get(a[4]));
        // aapt writes R sources under the -J folder, so it is created first.
        Files.createDirectories(Paths.get(a[8]));
        commande.addAll(Arrays.asList("-A", a[7], "--extra-packages", String.join(":", paquets), "-J", a[8], "-F", a[9]));
        Process p = new ProcessBuilder(commande).inheritIO().start();
        // A non-zero aapt exit becomes an exception, so the step fails instead of going on without
        // R or the apk.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<String> liste(String fichier) throws IOException {
        List<String> r = new ArrayList<>();
        // A missing file reads as "", and the empty piece that splitting leaves is dropped, so the
        // list is empty.
        for (String s : lire(Paths.get(fichier)).trim().split(File.pathSeparator)) if (!s.isEmpty()) r.add(s);
        return r;
    }

    static String lire(Path p) throws IOException {
        return Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
    }

    // unzips the AAR, then its classes.jar and libs/*.jar into the class folder
    static Path deballer(String aar, Path travail, Path classes) throws IOException {
        // Each AAR gets its own folder under workDir, named after its file name (for example
        // work/lib-1.0.aar/).
        Path dossier = travail.resolve(Paths.get(aar).getFileName().toString());
        dezipper(Files.newInputStream(Paths.get(aar)), dossier);
        List<Path> jars = new ArrayList<>();
        jars.add(dossier.resolve("classes.jar"));
        Path libs = dossier.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> d = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : d) jars.add(j); }
        // classes.jar may be absent and is then skipped; all jars go into the same class folder,
        // so a later jar replaces classes of the same name.
        for (Path j : jars) if (Files.exists(j)) dezipper(Files.newInputStream(j), classes);
        return dossier;
    }

    static void dezipper(InputStream in, Path cible) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // After normalize, an entry whose name climbs out of cible with .. no longer
                // starts with cible and is skipped.
                Path p = cible.resolve(e.getName()).normalize();
                // Directory entries are skipped because createDirectories below makes parent
                // folders as files need them; META-INF entries are never copied.
                if (!p.startsWith(cible) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(p.getParent());
                // Copies only the current entry, since the ZipInputStream stops at that entry's
                // end.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // the three library patterns aapt v1 rejects
    static void corriger(Path res) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String t = lire(f), u;
                // In values* folders, <id name="x"/> becomes <item type="id" name="x"/>, and
                // format="..." is removed from <attr name="android:...">, whichever of the two
                // attributes comes first.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    u = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                         .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                         .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    // Elsewhere (layouts and such), "@id/ references become "@+id/, so aapt
                    // declares the id instead of having to find it already defined.
                    u = t.replace("\"@id/", "\"@+id/");
                }
                // A file is rewritten only when a replacement changed it.
                if (!u.equals(t)) Files.write(f, u.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
