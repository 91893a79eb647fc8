// Stand-in for Minecraft's Language: the en_us.json of every mod on the class path (each mod found
// through its fabric.mod.json), merged into one table.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.impl.ModJsonFiles;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        for (JsonObject mod : ModJsonFiles.readAll()) {
            URL lang = ModJsonFiles.loader().getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang == null) continue;
            try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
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
