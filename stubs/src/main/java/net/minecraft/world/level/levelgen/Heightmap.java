// Stand-in for Minecraft's Heightmap: here every type is the highest non-air block + 1.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING
    }
}
