// Stand-in for Minecraft's MutableComponent: a literal or translatable text with the formatting
// put on it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    /**
     * The formats are only listed here, not merged into a Style as in Minecraft.
     */
    public MutableComponent withStyle(ChatFormatting... formats) {
        formatting.addAll(Arrays.asList(formats));
        return this;
    }

    public List<ChatFormatting> getFormatting() {
        return formatting;
    }

    /** The translation key, or null for a literal text. */
    public String getKey() {
        return translatable ? text : null;
    }

    @Override
    public String getString() {
        if (!translatable) return text;
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        return Language.getInstance().format(text, resolved);
    }

    @Override
    public String toString() {
        // Gives the resolved text, unlike Minecraft, whose toString shows the component's
        // structure.
        return getString();
    }
}
