// Stand-in for Minecraft's GuiGraphicsExtractor: keeps the fills and blits a HUD element draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        fills.add(new Fill(x0, y0, x1, y1, argb));
    }

    /**
     * Records the call instead of drawing and drops the UV arguments, unlike Minecraft, which
     * draws the textured rectangle.
     */
    public void blit(Identifier texture, int x, int y, int width, int height, float u0, float v0, float u1, float v1) {
        blits.add(new Blit(texture, x, y, width, height));
    }

    public record Fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public record Blit(Identifier texture, int x, int y, int width, int height) {
    }
}
