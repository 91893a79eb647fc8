// Stand-in for Minecraft's BlockState: one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Each Block has exactly one state, so is, isAir and toString go by the block alone, unlike
 * Minecraft, where states carry properties.
 */
public class BlockState {
    private final Block block;
    private final float destroySpeed;
    private final boolean solid;
    private final boolean liquid;

    public BlockState(Block block, float destroySpeed, boolean solid, boolean liquid) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.liquid = liquid;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return destroySpeed;
    }

    public boolean isSolidRender() {
        return solid;
    }

    public boolean isLiquid() {
        return liquid;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
