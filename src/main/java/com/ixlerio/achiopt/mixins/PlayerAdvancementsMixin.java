/*
 * Gives each player's advancements their per-trigger ListenerIndex map, and skips rewriting the
 * advancement file when its content did not change since the last write (skipUnchangedSaves).
 */
package com.ixlerio.achiopt.mixins;

import com.ixlerio.achiopt.config.AchiOptConfig;
import com.ixlerio.achiopt.core.AchiOptStats;
import com.ixlerio.achiopt.core.IndexedAdvancements;
import com.ixlerio.achiopt.core.ListenerIndex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerAdvancements.class)
public abstract class PlayerAdvancementsMixin implements IndexedAdvancements {
    /**
     * One map per PlayerAdvancements, so indices are per player; a trigger has no entry until
     * putIndex, and achiopt$index returns null for it until then.
     */
    @Unique
    private final Map<CriterionTrigger<?>, ListenerIndex<?, ?>> achiopt$indices = new HashMap<>();
    /**
     * Null before this player's first save, so the first save always writes, because equals(null)
     * is false.
     */
    @Unique
    private String achiopt$lastWritten;

    @Override
    public ListenerIndex<?, ?> achiopt$index(CriterionTrigger<?> trigger) {
        return achiopt$indices.get(trigger);
    }

    @Override
    public void achiopt$putIndex(CriterionTrigger<?> trigger, ListenerIndex<?, ?> index) {
        achiopt$indices.put(trigger, index);
    }

    /**
     * Reloading replaces every listener, so no index may outlive it, even one whose listener count is unchanged.
     */
    @Inject(method = "reload", at = @At("HEAD"))
    private void achiopt$reload(CallbackInfo ci) {
        // After this, achiopt$index gives null for every trigger until an index is put again.
        achiopt$indices.clear();
    }

    /**
     * Only the disk write inside save is replaced; save still builds the full text each time, and
     * skipping costs one string comparison.
     */
    @Redirect(method = "save", at = @At(value = "INVOKE", target = "Ljava/nio/file/Files;writeString"
            + "(Ljava/nio/file/Path;Ljava/lang/CharSequence;[Ljava/nio/file/OpenOption;)Ljava/nio/file/Path;"))
    private Path achiopt$write(Path file, CharSequence progress, OpenOption[] options) throws IOException {
        String text = progress.toString();
        // With skipping off every save writes and still records its text, so turning it on later
        // compares with what was last written. Example: two save-all calls with no progress
        // between them write once and skip once.
        if (AchiOptConfig.skipSaves() && text.equals(achiopt$lastWritten)) {
            AchiOptStats.savesSkipped++;
            // Returns the path as writeString would, so save sees the same result as after a real
            // write.
            return file;
        }
        AchiOptStats.savesWritten++;
        achiopt$lastWritten = text;
        return Files.writeString(file, text, options);
    }
}
