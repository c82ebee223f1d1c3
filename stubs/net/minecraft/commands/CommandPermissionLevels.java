/* Stand-in for Minecraft's command permission levels. */
package net.minecraft.commands;

public final class CommandPermissionLevels {
    public static final int LEVEL_GAMEMASTERS = 2;

    private CommandPermissionLevels() {
    }
}
