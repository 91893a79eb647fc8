/*
 * Drives the config through the loader the way the game does. Before all tests, a temporary game
 * directory is set and the client launched once, which writes the default selsalin.json under
 * config/. One test reads those written defaults, edits the JSON and calls register again to load
 * it. The other builds the screen through the single modmenu entrypoint and checks that it shows
 * the current in-memory values with translated text.
 */
package com.selsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsalin.config.SelsaLinConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import me.shedaniel.autoconfig.gui.ConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file and the Mod Menu screen, reached through the loader as the game does. */
class ConfigTest {

    /**
     * Static so that one directory serves both tests, matching the single launch in BeforeAll.
     */
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void launch() {
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().launchClient();
    }

    @Test
    void defaultsAreWrittenAndAnEditedFileIsLoaded() throws Exception {
        // launchClient must already have written this file with the defaults 420, 128.0 and
        // SHOCKWAVE_RINGS.
        Path file = gameDir.resolve("config/selsalin.json");
        assertTrue(Files.exists(file), "config file not written");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(420, json.get("staffCooldown").getAsInt());
        assertEquals(128.0, json.get("castMaxRange").getAsDouble());
        assertEquals("SHOCKWAVE_RINGS", json.get("convergenceVfxStyle").getAsString());

        // Rewrites the file with two edits and calls register again; the assertions expect
        // INSTANCE to hold the values read from disk.
        json.addProperty("staffCooldown", 100);
        json.addProperty("enableBlockDestruction", false);
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        SelsaLinConfig.register();
        assertEquals(100, SelsaLinConfig.INSTANCE.staffCooldown);
        assertFalse(SelsaLinConfig.INSTANCE.enableBlockDestruction);
    }

    @Test
    void modMenuOpensTheConfigScreen() {
        List<ModMenuApi> apis = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        assertEquals(1, apis.size());
        // The screen is built after this change, so its staffCooldown entry must show 333, the
        // in-memory value, not the one on disk.
        SelsaLinConfig.INSTANCE.staffCooldown = 333;
        Screen parent = new Screen(Component.literal("Mods")) { };

        ConfigScreen screen = (ConfigScreen) apis.get(0).getModConfigScreenFactory().create(parent);
        assertSame(parent, screen.getParent());
        String title = screen.getTitle().getString();
        // Title, option name and tooltip must differ from their raw translation keys, which shows
        // the lang file resolved them; 24 entries matches the 24 public config fields counted in
        // ResourcesTest.
        assertNotEquals("text.autoconfig.selsalin.title", title);
        assertFalse(title.isBlank());
        assertEquals(24, screen.getEntries().size());
        ConfigScreen.Entry cooldown = screen.getEntries().stream()
                .filter(e -> e.field().equals("staffCooldown")).findFirst().orElseThrow();
        assertEquals(333, cooldown.value());
        assertNotEquals("text.autoconfig.selsalin.option.staffCooldown", cooldown.name().getString());
        assertNotEquals("text.autoconfig.selsalin.option.staffCooldown.@Tooltip", cooldown.tooltip().getString());
    }
}
