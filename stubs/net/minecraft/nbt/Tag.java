/* Stand-in for Minecraft's NBT tag type, named by ITagMapGetter only. */
package net.minecraft.nbt;

public interface Tag {
}
