/*
 * Checks that every compiled class under com/ixrefen carrying a Mixin annotation is listed exactly
 * once across the afterfall_compat.*.mixins.json configs, and that the configs name no other
 * class. A client-looking mixin must sit in the client array and any other in the mixins array.
 * Each class file is first read with ASM to collect the mixin names and their targets. Each config
 * is then parsed with Gson, recording which array names each class. Finally, the recorded array is
 * compared with a side derived from the mixin's package and targets.
 */
package com.ixrefen.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Every mixin of the build is listed once, on its side, in its package's config, and configs list only mixins. */
class MixinConfigTest {
    /**
     * Applied to each target name with find() and case-insensitively: Theme must end the name and
     * com.mojang.blaze3d must start it, while the other fragments may appear anywhere, so a target
     * containing .gui. or Screen counts as client.
     */
    private static final Pattern CLIENT = Pattern.compile(
            "(?i)(client|spatialGUI|Theme$|^com\\.mojang\\.blaze3d|\\.gui\\.|Screen|Render|Overlay)");

    @Test
    void everyMixinIsListedOnceOnItsSide() throws Exception {
        // The classes directory is located from where AfterfallCompat was loaded, so the check
        // reads the build output rather than the sources.
        Path classes = Path.of(AfterfallCompat.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Map<String, List<String>> mixins = new HashMap<>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/ixrefen"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                List<String> targets = targets(file);
                if (targets == null) continue;
                // A relative path such as com/ixrefen/a/FooMixin.class becomes
                // com.ixrefen.a.FooMixin, the same form a config entry takes once its package is
                // prefixed.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                mixins.put(name, targets);
            }
        }
        // Guards against a walk that finds nothing, which would let every later check pass with no
        // work done.
        assertTrue(mixins.size() > 0);
        Map<String, String> listed = new HashMap<>();
        try (Stream<Path> files = Files.list(classes)) {
            for (Path config : files.filter(path -> path.getFileName().toString().matches("afterfall_compat\\..*\\.mixins\\.json")).toList()) {
                JsonObject root = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
                String pkg = root.get("package").getAsString();
                // The file name must follow the package: package com.ixrefen.compat requires
                // afterfall_compat.compat.mixins.json.
                assertEquals("afterfall_compat." + pkg.substring("com.ixrefen.".length()) + ".mixins.json",
                        config.getFileName().toString());
                // Names under server are recorded too, but the final check accepts only client or
                // mixins, so a mixin listed under server fails there.
                for (String side : new String[]{"mixins", "client", "server"}) {
                    JsonArray names = root.getAsJsonArray(side);
                    if (names == null) continue;
                    names.forEach(element -> {
                        String name = pkg + "." + element.getAsString();
                        assertTrue(mixins.containsKey(name), config.getFileName() + " lists " + name + ", which is no mixin of the build");
                        // put returns the side already stored, so a name seen a second time fails
                        // here, even when it is in another array or another config.
                        assertEquals(null, listed.put(name, side), name + " is listed twice");
                    });
                }
            }
        }
        for (Map.Entry<String, List<String>> mixin : mixins.entrySet()) {
            String name = mixin.getKey();
            // A mixin is client when its enclosing package ends in .client, when .notebook.
            // appears anywhere in its name, or when any target matches CLIENT;
            // com.ixrefen.a.client.FooMixin is client by its package alone.
            boolean client = name.substring(0, name.lastIndexOf('.')).endsWith(".client") || name.contains(".notebook.")
                    || mixin.getValue().stream().anyMatch(target -> CLIENT.matcher(target).find());
            // A mixin that no config lists gets null here and fails.
            assertEquals(client ? "client" : "mixins", listed.get(name), name + " is not listed on its side");
        }
    }

    /** The targets named by the class's @Mixin, or null when it has none. */
    private static List<String> targets(Path file) throws IOException {
        List<String> targets = new ArrayList<>();
        // The one-element array lets the anonymous visitors below record that the annotation was
        // found.
        boolean[] mixin = {false};
        // SKIP_CODE skips method bodies; only class-level annotations are needed.
        new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // Only the Mixin annotation is descended into; returning null skips the values of
                // every other annotation.
                if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                mixin[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String ignored, Object value) {
                                // Array entries are either class literals, read as Type and turned
                                // into dotted names, or strings from targets, kept as written.
                                targets.add(value instanceof Type type ? type.getClassName() : value.toString());
                            }
                        };
                    }

                    @Override
                    public void visit(String name, Object value) {
                        // A lone class literal or a lone targets string is kept; other scalar
                        // attributes are ignored.
                        if (value instanceof Type type) targets.add(type.getClassName());
                        else if (name.equals("targets")) targets.add(value.toString());
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        // An annotation with no targets yields an empty list rather than null, so the class still
        // counts as a mixin.
        return mixin[0] ? targets : null;
    }
}
