/*
 * End-to-end tests: each run copies run/data into a fresh directory, writes the TOML config there,
 * launches the server in a child JVM on the test classpath and pipes console lines to it. run
 * appends stop, requires exit code 0 and returns the merged output, which the tests search for
 * exact report and grant lines. sameGrants plays one script under two configs and requires
 * identical sorted grant lines, so each optimization is checked against its vanilla path. The
 * counts asserted depend on PLAY and on the advancements under run/data.
 */
package com.ixlerio.achiopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server in its own JVM, the way an operator does, and types console lines.
 */
class ServerTest {
    /**
     * Seven give lines (six for Steve, one for Alex) and three recipe give lines produce the 7
     * inventory_changed and 3 recipe_unlocked events asserted below; the final achiopt prints the
     * report.
     */
    private static final String PLAY = "join Steve\njoin Alex\nop Steve\ngive Steve crafting_table\n"
            + "give Steve cobblestone 64\ngive Steve iron_ingot\ngive Steve dirt\ngive Steve iron_pickaxe\n"
            + "give Steve diamond\ngive Alex diamond\nrecipe give Steve stick\nrecipe give Steve furnace\n"
            + "recipe give Alex crafting_table\nachiopt";

    @TempDir
    Path tmp;
    /**
     * Set by each start call, so after sameGrants it points at the second server's directory.
     */
    Path dir;

    private Process start(String config) throws Exception {
        dir = Files.createTempDirectory(tmp, "server");
        // Files.walk lists a directory before its contents and Files.copy of a directory makes an
        // empty one, so parents exist before their files; relativizing against run keeps the data/
        // prefix.
        for (Path file : Files.walk(Path.of("run/data")).toList()) {
            Files.copy(file, dir.resolve(Path.of("run").relativize(file).toString()));
        }
        Files.createDirectories(dir.resolve("config"));
        // Written before launch so the server reads it at start; an empty string leaves every
        // option at its default, which the server writes back.
        Files.writeString(dir.resolve("config/achiopt-common.toml"), config);
        // Same java binary and classpath as this JVM, working directory dir so config/ and world/
        // resolve there, and stderr merged into the output.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.loading.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
    }

    private String run(String config, String lines) throws Exception {
        Process server = start(config);
        server.getOutputStream().write((lines + "\nstop\n").getBytes());
        // Closing stdin ends the input; readAllBytes below then blocks until the server closes its
        // output at exit.
        server.getOutputStream().close();
        String out = new String(server.getInputStream().readAllBytes());
        assertEquals(0, server.waitFor(), out);
        return out;
    }

    /** Plays PLAY under both configs and checks that they grant the same advancements. */
    private String[] sameGrants(String config, String otherConfig) throws Exception {
        String[] outs = {run(config, PLAY), run(otherConfig, PLAY)};
        // Vanilla's grants are the expected value; any extra or missing grant on the optimized
        // side fails here.
        assertEquals(grants(outs[1]), grants(outs[0]));
        return outs;
    }

    private static List<String> grants(String out) {
        return out.lines().filter(line -> line.contains("has made the advancement")).sorted().toList();
    }

    @Test
    void startWritesTheConfigAndTheConsoleGetsTheReport() throws Exception {
        // Afterwards the empty config file holds the defaults; the two report commands print two
        // headers, and the console, not a player, gets no personal index line.
        String out = run("", "achiopt\nachiopt stats");
        String config = Files.readString(dir.resolve("config/achiopt-common.toml"));
        assertTrue(config.contains("#Criterion trigger optimizations.") && config.contains("indexInventoryTrigger = true")
                && config.contains("disabledAdvancements = []"), config);
        assertTrue(out.contains("[AchiOpt] Loaded"), out);
        assertEquals(2, out.lines().filter(line -> line.startsWith("[AchiOpt] statistics for the last ")).count(), out);
        assertTrue(out.contains("\ninventory_changed: 0 events\n  criteria checked: 0 (vanilla: 0)\n"), out);
        assertFalse(out.contains("Your inventory index"), out);
    }

    @Test
    void operatorSeesTheirIndexRebuiltAsCriteriaAreDone() throws Exception {
        // Before any event Steve's index is not built; later reports show 5 and then 4 criteria as
        // his criteria are done.
        String out = run("", "join Steve\nop Steve\nas Steve achiopt stats\ngive Steve dirt\nas Steve achiopt"
                + "\ngive Steve crafting_table\ngive Steve dirt\nas Steve achiopt");
        assertTrue(out.contains("-> Steve: Your inventory index: 6 criteria, not built yet\n"
                + "-> Steve: Your recipe index: 3 criteria, not built yet"), out);
        assertTrue(out.contains("-> Steve: Your inventory index: 5 criteria in 6 keys, 2 checked on every event"), out);
        assertTrue(out.contains("-> Steve: Your inventory index: 4 criteria in 5 keys, 1 checked on every event"), out);
    }

    @Test
    void resetZeroesTheCountersAndTellsTheOtherOperators() throws Exception {
        String out = run("", "join Steve\nop Steve\ngive Steve dirt\nachiopt reset\nachiopt");
        assertTrue(out.contains("\n[AchiOpt] Statistics reset.\n-> Steve: [Server: [AchiOpt] Statistics reset.]"), out);
        assertTrue(out.contains("\ninventory_changed: 0 events"), out);
    }

    @Test
    void nonOperatorIsRefused() throws Exception {
        // Without operator rights the command's requirement fails, which reads as an unknown
        // command, and no report is printed.
        String out = run("", "join Alex\nas Alex achiopt");
        assertTrue(out.contains("Unknown or incomplete command: achiopt"), out);
        assertFalse(out.contains("statistics for"), out);
    }

    @Test
    void indexedInventoryChangedAwardsWhatTheVanillaLoopDoes() throws Exception {
        String[] outs = sameGrants("", "[triggers]\nindexInventoryTrigger = false");
        String indexed = outs[0], vanilla = outs[1];
        assertTrue(grants(indexed).containsAll(List.of("Alex has made the advancement [minecraft:adventure/root]",
                "Steve has made the advancement [minecraft:story/full_stack]",
                "Steve has made the advancement [minecraft:story/iron_tools]",
                "Steve has made the advancement [minecraft:adventure/steves_diamond]")));
        // Player conditions must still hold: Alex also gets a diamond yet not steves_diamond.
        assertFalse(indexed.contains("Alex has made the advancement [minecraft:adventure/steves_diamond]"));
        // 11 criteria checked against 23 for the vanilla loop: (11 - 23) / 23 = -0.5217, printed
        // as -52.2%.
        assertTrue(indexed.contains("inventory_changed: 7 events\n  criteria checked: 11 (vanilla: 23) -52.2%\n"
                + "  inventory slot scans skipped: 4"), indexed);
        assertTrue(vanilla.contains("inventory_changed: 0 events"), vanilla);
    }

    @Test
    void indexedRecipeUnlockedAwardsWhatTheVanillaLoopDoes() throws Exception {
        String[] outs = sameGrants("", "[triggers]\nindexRecipeTrigger = false");
        String indexed = outs[0], vanilla = outs[1];
        assertTrue(grants(indexed).containsAll(List.of("Alex has made the advancement [minecraft:recipes/root]",
                "Steve has made the advancement [minecraft:recipes/misc/stick]")));
        // (2 - 8) / 8 = -0.75, printed as -75.0%.
        assertTrue(indexed.contains("recipe_unlocked: 3 events\n  criteria checked: 2 (vanilla: 8) -75.0%"), indexed);
        assertTrue(vanilla.contains("recipe_unlocked: 0 events"), vanilla);
    }

    @Test
    void lazyLootContextIsBuiltOnlyForPlayerConditions() throws Exception {
        String off = "[triggers]\nindexInventoryTrigger = false\nindexRecipeTrigger = false\n";
        String[] outs = sameGrants(off, off + "lazyLootContext = false");
        String lazy = outs[0], vanilla = outs[1];
        assertTrue(grants(lazy).contains("Steve has made the advancement [minecraft:adventure/steves_diamond]"));
        assertTrue(lazy.contains("Loot contexts not built: 8"), lazy);
        assertTrue(vanilla.contains("Loot contexts not built: 0"), vanilla);
    }

    @Test
    void unchangedAdvancementsAreNotSavedAgain() throws Exception {
        String out = run("", "join Steve\nsave-all\nsave-all\nachiopt\ngive Steve crafting_table\nsave-all\nachiopt");
        // The first save-all writes and the second finds the same text, 1 of 2 skipped; the
        // crafting_table grant changes the text, so the third writes, 1 of 3.
        assertTrue(out.contains("Advancement saves skipped (unchanged): 1 of 2\n"), out);
        assertTrue(out.contains("Advancement saves skipped (unchanged): 1 of 3\n"), out);
        assertTrue(Files.readString(dir.resolve("world/advancements/Steve.json")).contains("minecraft:story/root"));
        assertTrue(run("[saving]\nskipUnchangedSaves = false", "join Steve\nsave-all\nsave-all\nachiopt")
                .contains("Advancement saves skipped (unchanged): 0 of 2\n"));
    }

    /**
     * The timeout bounds the blocking readLine loop in case the expected log line never comes.
     */
    @Test
    @Timeout(60)
    void configuredAdvancementsAndTheirChildrenAreRemovedOnReload() throws Exception {
        Process server = start("");
        // Starts from an empty line so the first read happens inside the loop; the default config
        // must disable nothing at startup.
        for (String line = ""; !line.contains("Loaded 9 advancements"); line = server.inputReader().readLine()) {
            assertFalse(line.contains("Disabled"), line);
        }
        // Added after startup, so only the reload loads this somemod advancement, a copy of the
        // recipes root.
        Path somemod = Files.createDirectories(dir.resolve("data/somemod/advancement/recipes"));
        Files.copy(Path.of("run/data/minecraft/advancement/recipes/root.json"), somemod.resolve("gear.json"));
        Files.writeString(dir.resolve("config/achiopt-common.toml"), "[advancements]\ndisableRecipeAdvancements = true\n"
                + "disabledAdvancements = [\"somemod:*\", \"adventure/*\", \"minecraft:story/mine_stone\", \"\"]");
        server.getOutputStream().write("reload\nachiopt\nstop\n".getBytes());
        server.getOutputStream().close();
        String out = new String(server.getInputStream().readAllBytes());
        // 9 advancements plus the new one make 10; disabling 6 leaves 4, and the loader then
        // rejects story/iron_tools, so 3 load.
        assertTrue(out.contains("Disabled 6 advancements (3 recipe unlock advancements, 3 by pattern)"
                + "\n[main] WARN Minecraft - Couldn't load advancements: [minecraft:story/iron_tools]"
                + "\n[main] INFO Minecraft - Loaded 3 advancements"), out);
        assertTrue(out.contains("Advancements disabled by config: 6 (3 recipe unlocks)"), out);
    }
}
