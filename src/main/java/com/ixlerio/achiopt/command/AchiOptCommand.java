/*
 * Registers an operator-only /achiopt command that prints the global counters from AchiOptStats
 * and can clear them. The stats path reads the static counters and formats each value through the
 * small header, line, plain, fmt and duration helpers. It sends each resulting line to the command
 * source without broadcasting it. When the source is a player, it also reports that player's
 * listener maps and ListenerIndex for the inventory and recipe triggers, which it reads through
 * the IndexedAdvancements cast.
 */
package com.ixlerio.achiopt.command;

import com.ixlerio.achiopt.core.AchiOptStats;
import com.ixlerio.achiopt.core.IndexedAdvancements;
import com.ixlerio.achiopt.core.ListenerIndex;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.commands.CommandPermissionLevels;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /achiopt [stats]} shows how much work the criterion indices saved, {@code /achiopt reset} starts over.
 */
public final class AchiOptCommand {
    private AchiOptCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare literal and the "stats" child both run stats, so "/achiopt" and "/achiopt
        // stats" print the same report.
        dispatcher.register(Commands.literal("achiopt")
                .requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
                .executes(ctx -> stats(ctx.getSource()))
                .then(Commands.literal("stats").executes(ctx -> stats(ctx.getSource())))
                .then(Commands.literal("reset").executes(ctx -> {
                    AchiOptStats.reset();
                    // The true flag lets the reset notice reach other operators, unlike the report
                    // lines, which send passes with false.
                    ctx.getSource().sendSuccess(() -> Component.literal("[AchiOpt] Statistics reset.")
                            .withStyle(ChatFormatting.GREEN), true);
                    return 1;
                })));
    }

    private static int stats(CommandSourceStack source) {
        // Measures the window in whole seconds since the last reset. It is clamped to at least 1,
        // so a report right after a reset reads "1s"; for example, 125,400 ms elapsed gives 125
        // seconds, shown as "2m 5s".
        long window = Math.max(1L, (System.currentTimeMillis() - AchiOptStats.since) / 1000L);
        send(source, Component.literal("[AchiOpt] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal("statistics for the last " + duration(window))
                        .withStyle(ChatFormatting.WHITE)));

        send(source, header("inventory_changed: ", AchiOptStats.inventoryEvents + " events"));
        send(source, line("criteria checked", AchiOptStats.inventoryChecks, AchiOptStats.inventoryVanillaChecks));
        send(source, plain("  inventory slot scans skipped: " + fmt(AchiOptStats.slotScansSkipped)));

        send(source, header("recipe_unlocked: ", AchiOptStats.recipeEvents + " events"));
        send(source, line("criteria checked", AchiOptStats.recipeChecks, AchiOptStats.recipeVanillaChecks));

        send(source, plain("Loot contexts not built: " + fmt(AchiOptStats.lootContextsSkipped)));

        // Counts every save attempt as written plus skipped, so 30 skipped and 10 written prints
        // "30 of 40".
        long saves = AchiOptStats.savesWritten + AchiOptStats.savesSkipped;
        send(source, plain("Advancement saves skipped (unchanged): "
                + fmt(AchiOptStats.savesSkipped) + " of " + fmt(saves)));

        // Shown only when the last advancement load removed something; these two counts describe
        // that load and are not cleared by reset.
        if (AchiOptStats.advancementsDisabled > 0) {
            send(source, plain("Advancements disabled by config: "
                    + fmt(AchiOptStats.advancementsDisabled)
                    + " (" + fmt(AchiOptStats.recipeAdvancementsDisabled) + " recipe unlocks)"));
        }

        // getPlayer yields null for a non-player source such as the console, and for that source
        // the per-player index lines are left out.
        ServerPlayer player = source.getPlayer();
        if (player != null) {
            send(source, index("Your inventory index", CriteriaTriggers.INVENTORY_CHANGED, player));
            send(source, index("Your recipe index", CriteriaTriggers.RECIPE_UNLOCKED, player));
        }
        return 1;
    }

    private static MutableComponent index(String title, CriterionTrigger<?> trigger, ServerPlayer player) {
        PlayerAdvancements advancements = player.getAdvancements();
        Map<?, ?> listeners = advancements.getTriggerMapForType(trigger);
        ListenerIndex<?, ?> index = ((IndexedAdvancements) advancements).achiopt$index(trigger);
        // A missing listener map counts as zero criteria.
        int active = listeners == null ? 0 : listeners.size();
        // A null index means no event of this trigger has built one for this player yet.
        if (index == null) {
            return plain(title + ": " + fmt(active) + " criteria, not built yet");
        }
        return plain(title + ": " + fmt(active) + " criteria in "
                + fmt(index.keyCount()) + " keys, "
                + fmt(index.genericCount()) + " checked on every event");
    }

    private static MutableComponent header(String name, String value) {
        return Component.literal(name).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }

    private static MutableComponent line(String name, long done, long vanilla) {
        MutableComponent out = plain("  " + name + ": " + fmt(done) + " (vanilla: " + fmt(vanilla) + ")");
        if (vanilla > 0L) {
            // Gives the share of vanilla checks that were avoided. For example, done 40 and
            // vanilla 200 gives 100 * 160 / 200 = 80.0, printed as " -80.0%". The vanilla > 0
            // guard keeps this away from a division by zero.
            double saved = 100.0 * (vanilla - done) / vanilla;
            out.append(Component.literal(String.format(Locale.ROOT, " -%.1f%%", saved))
                    .withStyle(ChatFormatting.GREEN));
        }
        return out;
    }

    private static MutableComponent plain(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GRAY);
    }

    private static void send(CommandSourceStack source, Component component) {
        source.sendSuccess(() -> component, false);
    }

    private static String fmt(long value) {
        // Locale.ROOT fixes the grouping, so 1234567 always prints as "1,234,567" whatever the
        // server locale is.
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static String duration(long seconds) {
        long h = seconds / 3600L;
        long m = (seconds % 3600L) / 60L;
        long s = seconds % 60L;
        // Drops seconds once the window reaches an hour. For example, 3725 gives "1h 2m", 125
        // gives "2m 5s" and 42 gives "42s".
        return h > 0 ? h + "h " + m + "m" : m > 0 ? m + "m " + s + "s" : s + "s";
    }
}
