// Stand-in for Cloth Config's AutoConfig screen: a titled list of the config's fields; nothing is drawn or edited.
package me.shedaniel.autoconfig.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    /** One option: field name, lang name, tooltip (null without @Tooltip) and the value when the screen was made. */
    public record Entry(String field, Component name, Component tooltip, Object value) {
    }

    private final Screen parent;
    private final List<Entry> entries;

    public ConfigScreen(Component title, Screen parent, List<Entry> entries) {
        super(title);
        this.parent = parent;
        this.entries = List.copyOf(entries);
    }

    public Screen getParent() {
        return parent;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
