// Stand-in for Fabric API's LevelRenderEvents: fired by the client while it draws each frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only two events exist here, whereas Fabric API's class also has events for other stages of the
 * frame.
 */
public final class LevelRenderEvents {
    public static final Event<StartMain> START_MAIN = new Event<>(listeners -> context ->
            listeners.forEach(listener -> listener.startMain(context)));
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(listeners -> context ->
            listeners.forEach(listener -> listener.collectSubmits(context)));

    @FunctionalInterface
    public interface StartMain {
        void startMain(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
