/* Stand-in for Minecraft's compound NBT tag, named by ITagMapGetter only. */
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
