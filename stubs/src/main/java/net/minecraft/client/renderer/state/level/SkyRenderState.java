// Stand-in for Minecraft's SkyRenderState: what the sky is drawn from; here its colour.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3fc;

public class SkyRenderState {
    public Vector3fc skyColor;
}
