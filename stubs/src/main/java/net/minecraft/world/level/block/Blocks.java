// Stand-in for Minecraft's Blocks: air, fire, and the few blocks a world is built from here.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false, false);
    public static final Block FIRE = new Block("fire", 0.0F, false, false);
    public static final Block STONE = new Block("stone", 1.5F, true, false);
    public static final Block BEDROCK = new Block("bedrock", -1.0F, true, false);
    public static final Block WATER = new Block("water", 100.0F, false, true);
}
