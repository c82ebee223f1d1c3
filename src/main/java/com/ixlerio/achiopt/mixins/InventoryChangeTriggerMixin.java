/*
 * Routes inventory_changed events to the indexed CriteriaDispatcher when indexInventoryTrigger is on.
 */
package com.ixlerio.achiopt.mixins;

import com.ixlerio.achiopt.config.AchiOptConfig;
import com.ixlerio.achiopt.core.CriteriaDispatcher;

import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryChangeTrigger.class)
public abstract class InventoryChangeTriggerMixin {
    /**
     * Runs at HEAD, before any of the trigger's own body, and is cancellable so that body can be
     * skipped.
     */
    @Inject(method = "trigger", at = @At("HEAD"), cancellable = true)
    private void achiopt$trigger(ServerPlayer player, Inventory inventory, ItemStack stack, CallbackInfo ci) {
        if (AchiOptConfig.indexInventory()) {
            // The cast through Object is needed because this mixin class is not declared a subtype
            // of the trigger it is merged into.
            CriteriaDispatcher.inventoryChanged((InventoryChangeTrigger) (Object) this, player, inventory, stack);
            // Cancelling leaves CriteriaDispatcher as the only code checking criteria for this
            // event, so none is checked twice.
            ci.cancel();
        }
    }
}
