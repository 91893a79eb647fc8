// Stand-in for Cloth Config's AutoConfig: registers config classes and builds their config screens.
package me.shedaniel.autoconfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.gui.ConfigScreen;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    private AutoConfig() {
    }

    /** Loads the config now; registering the same class again replaces its holder (and so reloads the file). */
    public static synchronized <T extends ConfigData> ConfigHolder<T> register(
            Class<T> configClass, ConfigSerializer.Factory<T> serializerFactory) {
        Config definition = configClass.getAnnotation(Config.class);
        if (definition == null) {
            throw new IllegalArgumentException(configClass.getName() + " has no @Config");
        }
        ConfigHolder<T> holder = new ConfigHolder<>(definition,
                serializerFactory.create(definition, configClass));
        // Cloth Config refuses a second registration of the same class instead of replacing its
        // holder.
        HOLDERS.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        ConfigHolder<T> holder = (ConfigHolder<T>) HOLDERS.get(configClass);
        if (holder == null) {
            throw new IllegalStateException(configClass.getName() + " is not registered");
        }
        return holder;
    }

    /** Each get() builds a fresh screen showing the config's current values. */
    public static <T extends ConfigData> Supplier<Screen> getConfigScreen(Class<T> configClass, Screen parent) {
        return () -> {
            ConfigHolder<T> holder = getConfigHolder(configClass);
            String prefix = "text.autoconfig." + holder.getName();
            List<ConfigScreen.Entry> entries = new ArrayList<>();
            // Each public instance field becomes one entry with its current value, while Cloth
            // Config also honours other ConfigEntry annotations such as Excluded and groups
            // entries into categories.
            for (Field field : configClass.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (!Modifier.isPublic(mods) || Modifier.isStatic(mods)) continue;
                String key = prefix + ".option." + field.getName();
                Component tooltip = field.isAnnotationPresent(ConfigEntry.Gui.Tooltip.class)
                        ? Component.translatable(key + ".@Tooltip") : null;
                Object value;
                try {
                    value = field.get(holder.getConfig());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                entries.add(new ConfigScreen.Entry(field.getName(), Component.translatable(key), tooltip, value));
            }
            return new ConfigScreen(Component.translatable(prefix + ".title"), parent, entries);
        };
    }
}
