/*
 * Passes the loaded id-to-advancement map through AdvancementFilter before the loader builds the tree,
 * on start and on every reload.
 */
package com.ixlerio.achiopt.mixins;

import com.ixlerio.achiopt.core.AdvancementFilter;

import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.ServerAdvancementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerAdvancementManager.class)
public abstract class ServerAdvancementManagerMixin {
    @ModifyVariable(method = "apply", at = @At("HEAD"), argsOnly = true)
    private Map<String, Advancement> achiopt$filter(Map<String, Advancement> advancements) {
        return AdvancementFilter.filter(advancements);
    }
}
