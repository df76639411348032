/*
 * Streams each entry of the input jar into the output jar in order and rewrites only .class
 * entries. Each class goes through ClassRemapper to rename shaded types, then through a visitor
 * that empties reportRemovedError, and ClassWriter serializes the result.
 */
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Makes the kotlin-android-extensions compiler plugin (built for the embeddable compiler) load into the plain
 * compiler that kotlin-maven-plugin runs: org/jetbrains/kotlin/com/intellij/ becomes com/intellij/, and
 * AndroidComponentRegistrar.Companion.reportRemovedError returns at once.
 * Usage: java -cp asm.jar:asm-commons.jar RemapPlugin.java in.jar out.jar
 */
public class RemapPlugin {
    static final String SHADED = "org/jetbrains/kotlin/com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Example: org/jetbrains/kotlin/com/intellij/a/B becomes com/intellij/a/B, and
                // names without the prefix pass unchanged.
                return name.startsWith(SHADED) ? "com/intellij/" + name.substring(SHADED.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flag 0 computes no maxs or frames, so the replaced method must declare its
                    // own maxs.
                    ClassWriter writer = new ClassWriter(0);
                    ClassVisitor skipError = new ClassVisitor(Opcodes.ASM9, writer) {
                        @Override
                        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                            MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                            if (!name.equals("reportRemovedError")) return mv;
                            mv.visitCode();
                            mv.visitInsn(Opcodes.RETURN);
                            // Two local slots hold this and one single-slot argument, and a longer
                            // parameter list needs more.
                            mv.visitMaxs(0, 2);
                            mv.visitEnd();
                            // Returning null makes the reader skip the original body, so only
                            // RETURN is written, in any class with a method of this name.
                            return null;
                        }
                    };
                    reader.accept(new ClassRemapper(skipError, remapper), 0);
                    data = writer.toByteArray();
                }
                // Other entries are copied byte for byte under a fresh entry with the same name.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
