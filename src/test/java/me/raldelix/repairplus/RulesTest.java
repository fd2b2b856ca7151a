/*
 * Pins the thresholds, permission checks, timers and payment edge cases that the tasks in JobsTest
 * rely on. Most tests use an iron pickaxe with 250 durability, so each damage value maps to a
 * known number of uses left. Each test starts its own server, drives timers with tick, and checks
 * payments by the balance or inventory that show prints afterwards.
 */
package me.raldelix.repairplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ServerTest {

    private static final String PREFIX = "[Alex] Repair+ | ";

    /**
     * Puts an iron pickaxe with the given damage in Alex's hand and runs one action, returning
     * what both lines printed; the uses left are 250 minus damage.
     */
    private String damageThen(int damage, String action) {
        return run("Alex hold IRON_PICKAXE " + damage, "Alex " + action);
    }

    @Test
    void notifyFiresExactlyAtANumberOrAPercentageLeft() throws Exception {
        start(false);
        run("join Alex op", "Alex /repairp notify");
        // max 250: "10" is damage 240, "25%" is 62 after truncation, so damage 187.
        assertPrinted(damageThen(240, "hit"), "Your tool is about to break: 10 left.");
        assertPrinted(damageThen(187, "interact"), "Your tool is about to break: 25% left.", "[Alex] sound BLOCK_NOTE_BLOCK_PLING");
        assertPrinted(damageThen(187, "hit"), "Your tool is about to break: 25% left.");
        // One use either side of each point prints nothing, so notify fires only at the exact
        // count.
        for (int damage : new int[] { 239, 241, 186, 188 }) {
            assertEquals("", damageThen(damage, "interact"), "damage " + damage);
        }
    }

    @Test
    void autoRepairsAtFiveLeftOnInteractAndHit() throws Exception {
        start(false);
        run("join Alex op", "Alex /repairp auto");
        // The job's test repairs at 245 on a hit.
        assertPrinted(damageThen(245, "interact"), "has been repaired.");
        // Damage 244 leaves 6 uses, and auto does nothing on either action.
        assertEquals("", damageThen(244, "interact"));
        assertEquals("", damageThen(244, "hit"));
    }

    @Test
    void askOpensAtFourLeftOnInteractAndFiveOnHit() throws Exception {
        start(false);
        run("join Alex op", "Alex /repairp ask");
        // The job's test opens it at 246 on interact.
        assertEquals("", damageThen(245, "interact"));
        assertPrinted(damageThen(245, "hit"), "opens the menu");
        assertEquals("", damageThen(244, "hit"));
    }

    @Test
    void creativeModeAndAnEmptyHandAreSkipped() throws Exception {
        start(false);
        run("join Alex op", "Alex /repairp auto", "Alex gamemode CREATIVE");
        // In creative mode neither action repairs, so the damage stays 249.
        assertPrinted(run("Alex hold IRON_PICKAXE 249", "Alex interact", "Alex hit", "Alex show"), "damage 249 of 250");
        run("Alex gamemode SURVIVAL");
        // The newline right after AIR shows that nothing about damage was printed for an empty
        // hand.
        assertPrinted(run("Alex hold AIR", "Alex interact", "Alex hit", "Alex show"), "[Alex] holds AIR\n");
    }

    @Test
    void aListedPlayerWhoLostTheModesPermissionIsDropped() throws Exception {
        start(false);
        for (String mode : new String[] { "notify", "auto", "ask" }) {
            run("join Ann repairplus.mode repairplus.mode." + mode, "Ann /repairp " + mode);
            assertEquals(mode, Commands.listedPlayers.get(server.getPlayer("Ann").getUniqueId()));
            // Joining again gives Ann no permissions; her listing stays until she uses a tool.
            int damage = mode.equals("notify") ? 240 : 247;
            // Once the join broadcast is removed nothing may remain, because the listing is
            // dropped instead of acting.
            assertEquals("", run("join Ann", "Ann hold IRON_PICKAXE " + damage, "Ann interact").replace("[server] Ann joined the game\n", ""));
            assertFalse(Commands.listedPlayers.containsKey(server.getPlayer("Ann").getUniqueId()), mode);
        }
    }

    @Test
    void theAskCooldownRunsOutAfterAskCooldownSeconds() throws Exception {
        // ask-cooldown is in seconds; at 20 ticks a second, 2 gives 40 ticks.
        start(false, "ask-cooldown: 2");
        run("join Alex op", "Alex /repairp ask", "Alex hold IRON_PICKAXE 246", "Alex interact", "Alex click 33");
        // 39 ticks after the denial the cooldown still holds; one more tick reaches 40 and the
        // menu opens again.
        tick(39);
        assertEquals("", run("Alex interact"));
        tick(1);
        assertPrinted(run("Alex interact"), "opens the menu");
    }

    @Test
    void thePromptExpiresAfter200TicksAndFixpayThenDoesNothing() throws Exception {
        start(true, "price-enabled: true");
        run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex money 150", "Alex /fix");
        // The prompt stays silent for 199 ticks and expires on the 200th.
        assertEquals("", tick(199));
        assertPrinted(tick(1), PREFIX + "The time limit for fixing your item has expired.");
        assertEquals("", tick(400));
        // After expiry /fixpay neither repairs the item nor charges anything.
        assertPrinted(run("Alex /fixpay", "Alex show"), "damage 100 of 250", "[Alex] balance 150.0");
    }

    @Test
    void fixpayTakesTheItemsFromSeveralStacks() throws Exception {
        start(false, "price-enabled: true", "repair-price-type: items", "repair-amount: 70");
        // The chat line says "diamond(s)" while the hover text says "diamond".
        assertPrinted(run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex give DIAMOND 75", "Alex /fix"),
                "The item repair will cost you 70 diamond(s).", "[hover: Confirm the payment of 70 diamond.]");
        // The 75 diamonds lie in slots 1 and 2; taking 70 empties slot 1 and leaves 5 in slot 2.
        assertPrinted(run("Alex /fixpay", "Alex show"), PREFIX + "Your iron pickaxe has been repaired.",
                "damage 0 of 250", "[Alex] inventory: 0:IRON_PICKAXEx1 2:DIAMONDx5\n");
    }

    @Test
    void tooLittleMoneyOrTooFewItemsIsRefused() throws Exception {
        start(true, "price-enabled: true");
        run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex money 99");
        // A balance of 99 is one short of the 100$ price.
        assertPrinted(run("Alex /fix"), PREFIX + "You cannot pay for this repair.");
        // The balance is checked again at /fixpay.
        run("Alex money 100", "Alex /fix", "Alex money 99");
        assertPrinted(run("Alex /fixpay", "Alex show"), PREFIX + "You cannot pay for this repair.", "damage 100", "balance 99.0");

        // A second start in the same test reuses the folder, clears the plug-in's statics and
        // switches to an item price with no economy.
        start(false, "price-enabled: true", "repair-price-type: items", "repair-amount: 5");
        run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex give DIAMOND 4");
        // Four diamonds are one short of five, and none are taken.
        assertPrinted(run("Alex /fix", "Alex show"), PREFIX + "You cannot pay for this repair.", "damage 100", "DIAMONDx4");
    }

    @Test
    void fixpayOnAnItemAlreadyRepairedTakesNothing() throws Exception {
        start(true, "price-enabled: true");
        // Holding an undamaged pickaxe after /fix replaces the damaged one before payment.
        run("join Alex repairplus.repair", "Alex hold IRON_PICKAXE 100", "Alex money 150", "Alex /fix", "Alex hold IRON_PICKAXE");
        // The item is checked again at /fixpay, and nothing is charged.
        assertPrinted(run("Alex /fixpay", "Alex show"), PREFIX + "This item is already at full durability.", "balance 150.0");
    }

    @Test
    void fixNameWithAPriceIsPaidByTheSenderUnlessCostBypassOrRepairAll() throws Exception {
        start(true, "price-enabled: true");
        run("join Bob", "Bob hold IRON_PICKAXE 100", "join Alex repairplus.repair.others");
        // Alex has no money yet, so the cost falls on the sender, not on Bob.
        assertPrinted(run("Alex /fix Bob"), PREFIX + "You cannot pay for this repair.");
        // The sender pays, and /fixpay repairs the named player's item, not the sender's.
        run("Alex money 150", "Alex hold DIAMOND_SWORD 50", "Alex /fix Bob");
        assertPrinted(run("Alex /fixpay", "Bob show", "Alex show"),
                "[Bob] holds IRON_PICKAXE damage 0", "[Alex] holds DIAMOND_SWORD damage 50", "balance 50.0");
        run("Bob hold IRON_PICKAXE 100");
        for (String permission : new String[] { "repairplus.bypass.cost", "repairplus.all" }) {
            // Joining again sets Alex's permissions to only those listed, so each pass tests one
            // permission.
            run("join Alex repairplus.repair.others " + permission);
            // With either permission, the repair happens at once with no payment prompt.
            assertPrinted(run("Alex /fix Bob", "Bob show"), PREFIX + "Your iron pickaxe has been repaired.", "damage 0 of 250");
            run("Bob hold IRON_PICKAXE 100");
        }
    }

    @Test
    void wrongRepairpArgumentsAndSendersAreAnswered() throws Exception {
        start(false);
        // No argument, an unknown one and an extra one all get the usage line.
        assertPrinted(run("join Alex repairplus.mode", "Alex /repairp", "Alex /repairp fast", "Alex /repairp auto now"),
                PREFIX + "Use /repairp", PREFIX + "Use /repairp", PREFIX + "Use /repairp");
        // The permission check comes before the argument count, and the console is refused even
        // for price.
        assertPrinted(run("join Bob", "Bob /repairp auto now", "/repairp price"),
                "[Bob] Repair+ | You do not have permission to do that.", "[console] Repair+ | Only a player can use this command.");
        // Without the mode permission, an unknown sub-command gets no reply at all.
        assertTrue(run("Bob /repairp fast").isEmpty());
    }
}
