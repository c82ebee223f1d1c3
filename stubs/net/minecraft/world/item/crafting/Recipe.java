/* Stand-in for Minecraft's recipe; the stand-in server has no recipe contents. */
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
