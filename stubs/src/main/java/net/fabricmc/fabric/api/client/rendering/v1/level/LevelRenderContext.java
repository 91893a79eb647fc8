// Stand-in for Fabric API's level-render context: the frame's level state and submit collector.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public record LevelRenderContext(LevelRenderState levelState, SubmitNodeCollector submitNodeCollector) {
}
