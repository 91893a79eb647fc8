// Stand-in for Minecraft's DeltaTracker: the time within the current tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = realtime -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean realtime);
}
