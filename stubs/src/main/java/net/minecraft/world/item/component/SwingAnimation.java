// Stand-in for Minecraft's SwingAnimation: how a hand swings.
package net.minecraft.world.item.component;

public final class SwingAnimation {
    public static final SwingAnimation DEFAULT = new SwingAnimation();
}
