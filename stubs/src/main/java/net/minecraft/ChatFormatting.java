// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod puts on its tooltip lines.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, DARK_GRAY, GRAY, GOLD, RED, GREEN, ITALIC
}
