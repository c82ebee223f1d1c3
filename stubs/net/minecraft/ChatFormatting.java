/* Stand-in for Minecraft's chat colours; the stand-in console prints plain text. */
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GRAY, GREEN, WHITE
}
