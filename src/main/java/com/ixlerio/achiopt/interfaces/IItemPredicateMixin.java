/*
 * Declares one method that implementers provide to test an ItemStack and return a boolean.
 */
package com.ixlerio.achiopt.interfaces;

import net.minecraft.world.item.ItemStack;

public interface IItemPredicateMixin {
    boolean achiopt$fastMatches(ItemStack itemStack);
}
