// Stand-in for Minecraft's WorldClock: a clock that a dimension's day follows.
package net.minecraft.world.clock;

public final class WorldClock {
    public static final WorldClock OVERWORLD = new WorldClock();
}
