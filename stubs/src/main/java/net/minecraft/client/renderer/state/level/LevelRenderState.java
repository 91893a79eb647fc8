// Stand-in for Minecraft's LevelRenderState: what a frame of the level is drawn from; here the
// cloud colour (ARGB).
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public int cloudColor = 0xFFFFFFFF;
}
