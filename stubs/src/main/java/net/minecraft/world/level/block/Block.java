// Stand-in for Minecraft's Block: a kind of block with a destroy speed (negative: unbreakable),
// whether it is a full solid cube, and whether it is a liquid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final BlockState defaultState;

    public Block(String name, float destroySpeed, boolean solid, boolean liquid) {
        this.name = name;
        this.defaultState = new BlockState(this, destroySpeed, solid, liquid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
