/*
 * Declares getters for a String-to-Tag map, plus a readable and writable CompoundTag slot.
 */
package com.ixlerio.achiopt.mixins;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public interface ITagMapGetter {
    Map<String, Tag> getTagMapNow();
    CompoundTag getLastEqual();
    void setLastEqual(CompoundTag lastEqual);
}
