/*
 * Rewrites compiled classes in place so that references to a fixed set of Android support library
 * classes name their AndroidX replacements. The entry point walks each directory it is given and
 * collects the .class files. It passes each one through an ASM ClassReader, a ClassRemapper using
 * the name mapping below, and a ClassWriter, then overwrites the file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Points the classes of a library made before AndroidX (unpacked in target/classes) at the AndroidX
 * classes that replaced the support library classes they name, as the Android build's jetifier
 * does. Usage: java -cp asm:asm-commons Jetify.java DIR...
 */
public class Jetify {

    /**
     * Keys and values are JVM internal names, with slashes and no .class suffix. Map.of takes at
     * most ten pairs, which this table already holds, and it throws on duplicate keys when the
     * class loads.
     */
    static final Map<String, String> SUPPORT_TO_ANDROIDX = Map.of(
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter",
            "android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat",
            "android/support/annotation/NonNull", "androidx/annotation/NonNull",
            "android/support/annotation/Nullable", "androidx/annotation/Nullable",
            "android/support/annotation/ArrayRes", "androidx/annotation/ArrayRes",
            "android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat",
            "android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat",
            "android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat",
            "android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat");

    public static void main(String[] dirs) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Nested classes keep their suffix: android/support/v4/view/ViewPager$Foo splits
                // at '$' into the ViewPager key, is mapped, and gets $Foo appended again; names
                // not in the table come back unchanged.
                int nested = name.indexOf('$');
                String outer = nested < 0 ? name : name.substring(0, nested);
                String mapped = SUPPORT_TO_ANDROIDX.get(outer);
                return mapped == null ? name : mapped + name.substring(outer.length());
            }
        };
        for (String dir : dirs) {
            // Arguments that are not directories are skipped without error.
            if (!Files.isDirectory(Path.of(dir))) continue;
            List<Path> classes;
            // The walk is collected into a list, and its stream closed, before any file is
            // rewritten.
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                classes = files.filter(f -> f.toString().endsWith(".class")).toList();
            }
            for (Path c : classes) {
                ClassWriter out = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(c)).accept(new ClassRemapper(out, remapper), 0);
                Files.write(c, out.toByteArray());
            }
        }
    }
}
