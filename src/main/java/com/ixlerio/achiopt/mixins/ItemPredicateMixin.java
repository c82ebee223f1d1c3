/*
 * Replaces the body of ItemPredicate.matches by injecting at its head and always setting a return
 * value, so the original body never runs. The predicate equal to the static f_45028_ matches every
 * stack. Any other predicate runs a fixed series of field checks and returns false at the first
 * one that fails. Two helpers test arrays of EnchantmentPredicate against one enchantment map per
 * call, and every predicate in the array must pass.
 */
package com.ixlerio.achiopt.mixins;

import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.critereon.EnchantmentPredicate;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.NbtPredicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemPredicate.class)
public class ItemPredicateMixin {

    @Shadow public static final ItemPredicate f_45028_ = null;
    @Shadow private final TagKey<Item> f_45029_ = null;
    @Shadow private final Set<Item> f_151427_ = null;
    @Shadow private final MinMaxBounds.Ints f_45031_;
    @Shadow private final MinMaxBounds.Ints f_45032_;
    @Shadow private final EnchantmentPredicate[] f_45033_;
    @Shadow private final EnchantmentPredicate[] f_45034_;
    @Shadow private final Potion f_45035_ = null;
    @Shadow private final NbtPredicate f_45036_;

    public ItemPredicateMixin() {
        f_45031_ = MinMaxBounds.Ints.f_55364_;
        f_45032_ = MinMaxBounds.Ints.f_55364_;
        f_45033_ = EnchantmentPredicate.f_30465_;
        f_45034_ = EnchantmentPredicate.f_30465_;
        f_45036_ = NbtPredicate.f_57471_;
    }

    /**
     * cancellable must stay true, since setReturnValue cancels the callback and Mixin rejects that
     * on a non-cancellable injection.
     */
    @Inject(method = "matches", at = @At("HEAD"), cancellable = true)
    private void onMatches(ItemStack itemStack, CallbackInfoReturnable<Boolean> cir) {
        // The double cast is needed because this mixin class is not statically an ItemPredicate,
        // though at runtime this is the target instance.
        if (((ItemPredicate) (Object) this).equals(ItemPredicate.f_45028_)) {
            cir.setReturnValue(true);
            return;
        }
        // A null f_45029_ or f_151427_ means that check is skipped.
        if (this.f_45029_ != null && !itemStack.m_204117_(this.f_45029_)) {
            cir.setReturnValue(false);
            return;
        }
        if (this.f_151427_ != null && !this.f_151427_.contains(itemStack.m_41720_())) {
            cir.setReturnValue(false);
            return;
        }
        // f_45031_, f_45032_ and f_45036_ are dereferenced without null checks, so they must
        // always be set.
        if (!this.f_45031_.m_55390_(itemStack.m_41613_())) {
            cir.setReturnValue(false);
            return;
        }
        // When m_55327_ is false, the stack must pass m_41763_ and the bounds must accept
        // m_41776_() minus m_41773_(): for 250 and 10, 240 is tested.
        if (!this.f_45032_.m_55327_()
                && (!itemStack.m_41763_() || !this.f_45032_.m_55390_(itemStack.m_41776_() - itemStack.m_41773_()))) {
            cir.setReturnValue(false);
            return;
        }
        if (!this.f_45036_.m_57479_(itemStack)) {
            cir.setReturnValue(false);
            return;
        }
        // The helpers return true for an empty array anyway, so the length test only avoids
        // building an enchantment map.
        if (this.f_45033_.length > 0 && !achievementOptimizer$checkEnchantments(itemStack, this.f_45033_)) {
            cir.setReturnValue(false);
            return;
        }
        if (this.f_45034_.length > 0 && !achievementOptimizer$checkStoredEnchantments(itemStack, this.f_45034_)) {
            cir.setReturnValue(false);
            return;
        }
        // Compared by reference, so the stack's potion must be the same instance as f_45035_.
        if (this.f_45035_ != null && this.f_45035_ != PotionUtils.m_43579_(itemStack)) {
            cir.setReturnValue(false);
            return;
        }
        cir.setReturnValue(true);
    }

    @Unique
    private boolean achievementOptimizer$checkEnchantments(ItemStack itemStack, EnchantmentPredicate[] enchantments) {
        // The map is built once and shared by every predicate in the loop.
        Map<Enchantment, Integer> enchantmentsMap = itemStack.getAllEnchantments();
        for (EnchantmentPredicate enchantmentPredicate : enchantments) {
            if (!enchantmentPredicate.m_30476_(enchantmentsMap)) {
                return false;
            }
        }
        return true;
    }

    @Unique
    private boolean achievementOptimizer$checkStoredEnchantments(ItemStack itemStack, EnchantmentPredicate[] storedEnchantments) {
        // Same loop as the helper above, but the map comes from EnchantedBookItem.m_41163_ passed
        // through EnchantmentHelper.m_44882_.
        Map<Enchantment, Integer> storedEnchantmentsMap = EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(itemStack));
        for (EnchantmentPredicate enchantmentPredicate : storedEnchantments) {
            if (!enchantmentPredicate.m_30476_(storedEnchantmentsMap)) {
                return false;
            }
        }
        return true;
    }
}
