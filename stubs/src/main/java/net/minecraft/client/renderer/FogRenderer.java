// Stand-in for Minecraft's FogRenderer: only a mixin target here; no fog is drawn.
package net.minecraft.client.renderer;

public class FogRenderer {
}
