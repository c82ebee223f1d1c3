/*
 * Gives the name of the mod platform this build targets as a fixed string, with no lookup or state
 * behind it.
 */
package architectury_inject_achiopt_common_cd4711d941624e17b2f5e12bf7a55b7a_ba68a41cec72ea22936f8dd368a57f38662923827b964ad0f69770e99a06a41dAchievementOptimizercommon264300devjar;

/**
 * Reports the platform this build targets.
 */
public final class PlatformMethods {
    /**
     * @return The platform currently loaded on.
     */
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
