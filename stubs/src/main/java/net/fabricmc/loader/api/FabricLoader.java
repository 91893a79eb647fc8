// Stand-in for Fabric Loader's FabricLoader: entrypoints from fabric.mod.json, the game and config folders, client launch.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.ModJsonFiles;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, Object> instances = new HashMap<>();
    private Path gameDir = Paths.get("run").toAbsolutePath();
    private boolean launched;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** One instance per class name, made on first use and shared by every key that names it. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : ModJsonFiles.entrypoints(key)) {
            Object instance = instances.get(name);
            if (instance == null) {
                instance = create(name);
                instances.put(name, instance);
            }
            result.add(type.cast(instance));
        }
        return result;
    }

    private static Object create(String name) {
        try {
            return Class.forName(name, true, ModJsonFiles.loader()).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Entrypoint " + name + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Entrypoint " + name + " could not be created", e);
        }
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Stand-in only: points the run folder elsewhere (tests, the example). */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    /** Runs every "main" entrypoint, then every "client" one; only the first call in a JVM does anything. */
    public void launchClient() {
        synchronized (this) {
            if (launched) {
                return;
            }
            launched = true;
        }
        for (ModInitializer main : getEntrypoints("main", ModInitializer.class)) {
            main.onInitialize();
        }
        for (ClientModInitializer client : getEntrypoints("client", ClientModInitializer.class)) {
            client.onInitializeClient();
        }
    }
}
