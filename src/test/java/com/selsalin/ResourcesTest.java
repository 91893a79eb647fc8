/*
 * Scans the mod's Java sources as plain text with two regexes, collecting translation keys and
 * selsalin texture and shader paths, and checks each one against resources on the classpath under
 * assets/selsalin/. Keys the code does not spell out are added by hand: the registry ones by name,
 * and the config ones from reflection over SelsaLinConfig's public instance fields. sounds.json is
 * also checked for the cast entry's subtitle and its .ogg files.
 */
package com.selsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every resource the mod's code names must ship under assets/selsalin/. */
class ResourcesTest {

    private static final String ASSETS = "assets/selsalin/";
    /**
     * Captures the first string-literal argument of Component.translatable; keys built from
     * variables are not seen.
     */
    private static final Pattern KEY = Pattern.compile("Component\\.translatable\\(\\s*\"([^\"]+)\"");
    /**
     * Captures paths beginning with textures/ or shaders/ given to fromNamespaceAndPath, with the
     * namespace written either as "selsalin" or as SelsaLin.MOD_ID.
     */
    private static final Pattern PATH = Pattern.compile(
            "fromNamespaceAndPath\\(\\s*(?:\"selsalin\"|SelsaLin\\.MOD_ID)\\s*,\\s*\"((?:textures|shaders)/[^\"]+)\"");

    /**
     * Works whether tests run from the project directory or from one below it: the first of
     * ../src/main/java and src/main/java that is a directory is used, and failing both raises an
     * AssertionError.
     */
    private static String sources() throws IOException {
        Path root = Stream.of("../src/main/java", "src/main/java").map(Path::of)
                .filter(Files::isDirectory).findFirst()
                .orElseThrow(() -> new AssertionError("mod sources not found"));
        StringBuilder all = new StringBuilder();
        try (Stream<Path> files = Files.walk(root)) {
            // Every .java file under the root is joined into one string, so each regex runs once
            // over all the sources.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                all.append(Files.readString(f)).append('\n');
            }
        }
        return all.toString();
    }

    /**
     * Group 1 of every match, de-duplicated and sorted, so failure messages list items in a stable
     * order.
     */
    private static TreeSet<String> matches(Pattern p, String text) {
        TreeSet<String> out = new TreeSet<>();
        Matcher m = p.matcher(text);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private static boolean exists(String path) {
        return ResourcesTest.class.getClassLoader().getResource(ASSETS + path) != null;
    }

    private static JsonObject json(String path) throws IOException {
        InputStream in = ResourcesTest.class.getClassLoader().getResourceAsStream(ASSETS + path);
        assertNotNull(in, ASSETS + path + " missing");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    @Test
    void langHasEveryKeyTheCodeAndAutoConfigUse() throws Exception {
        JsonObject lang = json("lang/en_us.json");
        TreeSet<String> keys = matches(KEY, sources());
        // At least 11 keys must be found, so a scan that matches nothing cannot pass vacuously.
        assertTrue(keys.size() >= 11, "too few keys found in the sources: " + keys);
        keys.add("item.selsalin.staff");
        keys.add("entity.selsalin.event_entity");
        keys.add("itemGroup.selsalin.general");
        keys.add("text.autoconfig.selsalin.title");
        // AutoConfig looks up a name key and a tooltip key for each public non-static field, so 24
        // fields yield 48 keys.
        int fields = 0;
        for (Field f : Class.forName("com.selsalin.config.SelsaLinConfig").getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                fields++;
                keys.add("text.autoconfig.selsalin.option." + f.getName());
                keys.add("text.autoconfig.selsalin.option." + f.getName() + ".@Tooltip");
            }
        }
        assertEquals(24, fields, "public config fields");
        List<String> missing = new ArrayList<>();
        for (String k : keys) if (!lang.has(k)) missing.add(k);
        assertTrue(missing.isEmpty(), "lang keys missing: " + missing);
    }

    @Test
    void texturesShaderAndSoundShip() throws Exception {
        TreeSet<String> paths = matches(PATH, sources());
        assertTrue(paths.contains("shaders/post/black_sun_post.json"), "post shader id not found in sources");
        // At least 30 texture paths, for the same reason; the item texture, model and item
        // definition are added by hand.
        assertTrue(paths.stream().filter(p -> p.startsWith("textures/")).count() >= 30, "too few textures: " + paths);
        paths.add("textures/item/staff.png");
        paths.add("models/item/staff.json");
        paths.add("items/staff.json");
        List<String> missing = new ArrayList<>();
        for (String p : paths) if (!exists(p)) missing.add(p);
        assertTrue(missing.isEmpty(), "resources missing: " + missing);

        JsonObject cast = json("sounds.json").getAsJsonObject("black_sun_cast");
        assertNotNull(cast, "sounds.json has no black_sun_cast");
        assertTrue(json("lang/en_us.json").has(cast.get("subtitle").getAsString()), "subtitle not in lang");
        for (JsonElement s : cast.getAsJsonArray("sounds")) {
            // A sounds entry is either a bare id string or an object with a name. The "selsalin:"
            // prefix is stripped and the rest must exist as an .ogg under sounds/, e.g.
            // "selsalin:a/b" → sounds/a/b.ogg.
            String id = s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString();
            assertTrue(id.startsWith("selsalin:"), "sound outside the mod: " + id);
            String file = "sounds/" + id.substring("selsalin:".length()) + ".ogg";
            assertTrue(exists(file), file + " missing");
        }
    }
}
