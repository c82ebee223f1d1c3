/*
 * The mod's entry point, constructed by the mod loader: builds and registers the TOML config and
 * registers the /achiopt command.
 */
package com.ixlerio.achiopt;

import com.ixlerio.achiopt.command.AchiOptCommand;
import com.ixlerio.achiopt.config.AchiOptConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("achiopt")
public final class Achiopt {
    public static final Logger LOGGER = LoggerFactory.getLogger("achiopt");
    /**
     * Assigned in the constructor, so it is null until the loader has constructed this class.
     */
    public static AchiOptConfig CONFIG;

    public Achiopt(IEventBus modBus, ModContainer container) {
        // configure runs AchiOptConfig's constructor against the builder, which defines the
        // entries, then builds the spec; the pair holds that config object and the spec.
        Pair<AchiOptConfig, ModConfigSpec> config = new ModConfigSpec.Builder().configure(AchiOptConfig::new);
        CONFIG = config.getLeft();
        // As a COMMON config, NeoForge names the file achiopt-common.toml, the path ServerTest
        // writes and reads.
        container.registerConfig(ModConfig.Type.COMMON, config.getRight());
        // Goes on the game bus rather than modBus because RegisterCommandsEvent is posted there.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> AchiOptCommand.register(event.getDispatcher()));
        LOGGER.info("[AchiOpt] Loaded");
    }
}
