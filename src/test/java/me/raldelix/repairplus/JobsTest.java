/*
 * Runs each player- and admin-facing task of the repair plug-in from start to finish. Each test
 * starts a fresh server through ServerTest.start and feeds it console lines: a leading name speaks
 * as that player, and a bare line is typed at the console. assertPrinted then checks that the
 * expected replies appear in order. Some tests also read the data folder's files or
 * Commands.listedPlayers directly, to check state that chat output does not show. Every test calls
 * start before run, because run drives the server that start created.
 */
package me.raldelix.repairplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** One test for each job in JOBS.md, run as a server admin and players do. */
class JobsTest extends ServerTest {

    /**
     * Each reply line begins with the receiving player's name in brackets, then the messages.yml
     * prefix with its colour codes removed by ServerTest.printed.
     */
    private static final String PREFIX = "[Alex] Repair+ | ";

    @Test
    void startCopiesTheFilesKeepsAnEditedOneAndRegistersTheCommands() throws Exception {
        // The temporary folder starts empty, so the plug-in's data folder must exist before a file
        // can be written into it.
        dataFile("messages.yml").getParentFile().mkdirs();
        Files.writeString(dataFile("messages.yml").toPath(), "prefix: '[edited]'\n");

        // The economy is registered before the plug-in loads, so the start-up check finds it and
        // prints the installed line.
        assertPrinted(start(true), "Repair+ v1.0.0 Enabled", "Vault and an Economy plugin are installed.");
        for (String name : new String[] { "config.yml", "messages.yml", "permissions.yml", "hashInfo.yml" }) {
            assertTrue(dataFile(name).isFile(), name);
        }
        // The pre-written messages.yml must survive start unchanged, and its one-line prefix then
        // shows up in the repair reply below.
        assertEquals("prefix: '[edited]'\n", Files.readString(dataFile("messages.yml").toPath()));

        // Only "reload" among the sub-commands starts with "re", so it is the single completion.
        assertPrinted(run("join Alex op", "Alex hold IRON_PICKAXE 10", "Alex /repair", "Alex /fixpay", "Alex tab /repairp re"),
                "[Alex] [edited] Your iron pickaxe has been repaired.", "[Alex] completions: reload");
    }

    @Test
    void stopSavesTheModesAndTheNextStartRestoresThem() throws Exception {
        // With no economy the start message reports Vault missing; the mode commands work without
        // it.
        assertPrinted(start(false), "Vault and an Economy plugin are not installed.");
        // Nothing reads config.yml before the stop, and the mode is saved all the same.
        run("join Alex op", "Alex /repairp auto");
        // The UUID is read before the stop and used after the restart, so Alex must get the same
        // UUID when he joins the new server.
        UUID alex = server.getPlayer("Alex").getUniqueId();

        assertPrinted(run("stop"), "Repair+ v1.0.0 Disabled");
        // The mode is stored under data.<uuid> in hashInfo.yml as the plain mode name.
        assertEquals("auto", YamlConfiguration.loadConfiguration(dataFile("hashInfo.yml")).getString("data." + alex));

        // start() clears Commands.listedPlayers, so the mode can only come back from hashInfo.yml.
        start(false);
        // The entry is back before Alex rejoins, so saved modes are loaded at start, not on join.
        assertEquals("auto", Commands.listedPlayers.get(alex));
        // Damage 246 of 250 leaves 4 uses, and auto mode repairs on this interact.
        assertPrinted(run("join Alex op", "Alex hold IRON_PICKAXE 246", "Alex interact", "Alex show"),
                "was about to break and has been repaired.", "[Alex] holds IRON_PICKAXE damage 0 of 250");
    }

    @Test
    void fixRepairsTheHeldItemOrSaysWhyNot() throws Exception {
        start(false);
        // Bob has no permissions, the bare "/fix" comes from the console, and /repair repairs as
        // /fix does; the replies must appear in the order the lines ran.
        assertPrinted(run("join Alex repairplus.repair", "join Bob", "Bob /fix", "/fix", "Alex /fix", "Alex hold IRON_PICKAXE",
                "Alex /fix", "Alex hold IRON_PICKAXE 200", "Alex /repair", "Alex show"),
                "[Bob] Repair+ | You do not have permission to do that.",
                "[console] Repair+ | Only a player can use this command.",
                PREFIX + "Hold the item you want to repair.",
                PREFIX + "This item is already at full durability.",
                PREFIX + "Your iron pickaxe has been repaired.", "[Alex] sound BLOCK_ANVIL_USE",
                "[Alex] holds IRON_PICKAXE damage 0 of 250");
    }

    @Test
    void fixNameRepairsAnotherPlayersItem() throws Exception {
        start(false);
        // "bob" finds Bob, so the name lookup ignores case; Bob gets both the message and the
        // sound when Alex repairs for him.
        assertPrinted(run("join Alex repairplus.repair.others", "join Bob", "Alex /fix Zed", "Alex /fix bob", "Bob hold IRON_PICKAXE",
                "Alex /fix Bob", "Bob hold DIAMOND_SWORD 1000", "Alex /repair Bob", "Bob show"),
                PREFIX + "No player named Zed is online.",
                PREFIX + "Bob is not holding an item to repair.",
                PREFIX + "The item in Bob's hand is already at full durability.",
                "[Bob] Repair+ | Alex repaired your diamond sword.", "[Bob] sound BLOCK_ANVIL_USE",
                "[Bob] holds DIAMOND_SWORD damage 0 of 1561");
    }

    @Test
    void aPricedRepairIsPaidWithFixpay() throws Exception {
        start(true, "price-enabled: true");
        // /fix only offers the deal: the chat line carries a click that runs /fixpay and a hover
        // text with the same sum.
        assertPrinted(run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex money 150", "Alex /fix"),
                PREFIX + "The item repair will cost you 100$.", "[click: /fixpay]", "[hover: Confirm the payment of 100$.]");
        // Paying takes 100 from 150, leaving a balance of 50.0.
        assertPrinted(run("Alex /fixpay", "Alex show"),
                PREFIX + "Your iron pickaxe has been repaired.", "damage 0 of 250", "[Alex] balance 50.0");
    }

    @Test
    void repairpSetsAndClearsTheModeWithItsPermission() throws Exception {
        start(false);
        // Alex may set auto and none, but he lacks repairplus.mode.ask.
        run("join Alex repairplus.mode repairplus.mode.auto repairplus.mode.none");
        UUID alex = server.getPlayer("Alex").getUniqueId();

        assertPrinted(run("Alex /repairp auto"), PREFIX + "Your repair mode is now auto.");
        assertEquals("auto", Commands.listedPlayers.get(alex));
        // Without the permission for that mode, the command prints nothing and keeps the old mode.
        assertEquals("", run("Alex /repairp ask"));
        assertEquals("auto", Commands.listedPlayers.get(alex));
        assertPrinted(run("Alex /repairp none"), PREFIX + "Your repair mode is now none.");
        // Choosing none removes the entry instead of storing "none".
        assertFalse(Commands.listedPlayers.containsKey(alex));
    }

    @Test
    void reloadReadsTheEditedFiles() throws Exception {
        start(false);
        Files.writeString(dataFile("messages.yml").toPath(), Files.readString(dataFile("messages.yml").toPath())
                .replace("prefix: '&b&lRepair&6&l+ &8|'", "prefix: 'Fixer:'"));
        // The whole config is replaced with an item price of three iron ingots, which /repairp
        // price must report once reload has read it.
        Files.writeString(dataFile("config.yml").toPath(), "repair-price-type: items\nrepair-amount: 3\nrepair-meterial: IRON_INGOT\n");

        assertPrinted(run("join Alex repairplus.reload", "Alex /repairp reload", "Alex /repairp price"),
                "[Alex] Fixer: The configuration files have been reloaded.", "[Alex] Fixer: A repair costs 3 iron_ingot.");
    }

    @Test
    void priceTellsTheCost() throws Exception {
        start(false);
        // No config lines are given, so the default config sets the cost at 100$.
        assertPrinted(run("join Alex", "Alex /repairp price"), PREFIX + "A repair costs 100$.");
    }

    @Test
    void tabOffersTheSubCommandsOfRepairp() throws Exception {
        start(false);
        // The typed word is lowercased before matching, so "N" offers none and notify; a second
        // argument gets an empty list, and the trailing newlines make sure nothing else follows.
        assertPrinted(run("join Alex", "Alex tab /repairp", "Alex tab /repairp N", "Alex tab /repairp auto x"),
                "[Alex] completions: none, auto, ask, notify, reload, price\n",
                "[Alex] completions: none, notify\n",
                "[Alex] completions: \n");
    }

    @Test
    void notifyModeWarnsAtTheInterval() throws Exception {
        start(false);
        // Damage 240 of 250 leaves exactly 10 uses, one of the notify points.
        assertPrinted(run("join Alex op", "Alex /repairp notify", "Alex hold IRON_PICKAXE 240", "Alex interact"),
                PREFIX + "Your tool is about to break: 10 left.", "[Alex] sound BLOCK_NOTE_BLOCK_PLING");
    }

    @Test
    void autoModeRepairsANearlyBrokenTool() throws Exception {
        start(false);
        assertPrinted(run("join Alex op", "Alex /repairp auto", "Alex hold IRON_PICKAXE 245", "Alex hit", "Alex show"),
                PREFIX + "Your iron_pickaxe was about to break and has been repaired.", "[Alex] sound BLOCK_ANVIL_USE",
                "damage 0 of 250");
    }

    @Test
    void askModeOpensTheMenuThatConfirmsOrDenies() throws Exception {
        start(false);
        // The dirt fills Alex's inventory up to slot 29, so the later click lands on an item in
        // his own inventory at the same slot index as CONFIRM.
        assertPrinted(run("join Alex op", "Alex /repairp ask", "Alex hold IRON_PICKAXE 246", "Alex give DIRT 1793", "Alex interact"),
                "[Alex] opens the menu Repair+ | Repair item?", "slot 29: LIME_TERRACOTTA CONFIRM");
        // Raw slot 65 is slot 29 of Alex's own inventory, where the dirt ends: no CONFIRM.
        assertFalse(run("Alex click 65").contains("closes the menu"));
        assertPrinted(run("Alex click 29", "Alex show"),
                PREFIX + "Your iron pickaxe has been repaired.", "[Alex] closes the menu", "damage 0 of 250");
        // Slot 33 denies, closes the menu and starts the 30-second ask cooldown.
        assertPrinted(run("Alex hold IRON_PICKAXE 246", "Alex interact", "Alex click 33"),
                "[Alex] opens the menu", "[Alex] closes the menu",
                PREFIX + "Repair cancelled. You will not be asked again for 30 seconds.");
        // While the cooldown runs, an interact at the same damage opens no menu.
        assertFalse(run("Alex interact").contains("opens the menu"));
    }
}
