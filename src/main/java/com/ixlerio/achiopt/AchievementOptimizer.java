/*
 * Declares a Fabric mod entry point whose initialization hook does nothing.
 */
package com.ixlerio.achiopt;

import net.fabricmc.api.ModInitializer;

public class AchievementOptimizer implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
