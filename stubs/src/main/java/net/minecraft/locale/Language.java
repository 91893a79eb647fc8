// Stand-in for Minecraft's Language: the en_us.json of every mod on the class path (each mod found
// through its fabric.mod.json), merged into one table.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String id = read(mods.nextElement().openStream()).get("id").getAsString();
                URL lang = loader.getResource("assets/" + id + "/lang/en_us.json");
                if (lang == null) continue;
                read(lang.openStream()).entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** The translation with its %s/%d arguments filled in; an unknown key stands for itself. */
    public String format(String key, Object... args) {
        String pattern = table.getOrDefault(key, key);
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
