/*
 * Checks that PlatformMethods.getCurrentTarget reports neoforge on the test classpath.
 */
package com.ixlerio.achiopt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import architectury_inject_achiopt_common_cd4711d941624e17b2f5e12bf7a55b7a_ba68a41cec72ea22936f8dd368a57f38662923827b964ad0f69770e99a06a41dAchievementOptimizercommon264300devjar.PlatformMethods;

import org.junit.jupiter.api.Test;

class PlatformMethodsTest {
    @Test
    void targetIsNeoForge() {
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
    }
}
