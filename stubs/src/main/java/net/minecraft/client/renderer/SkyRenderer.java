// Stand-in for Minecraft's SkyRenderer: fills the sky's render state with a plain day-blue colour
// and keeps a list of the sky bodies it drew.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.joml.Vector3f;

public class SkyRenderer {
    public final List<String> drawn = new ArrayList<>();

    public void extractRenderState(ClientLevel level, float partialTick, Camera camera, SkyRenderState state) {
        state.skyColor = new Vector3f(0.47F, 0.65F, 1.0F);
    }

    public void renderSun(SkyRenderState state) {
        drawn.add("sun");
    }

    public void renderMoon(SkyRenderState state) {
        drawn.add("moon");
    }
}
