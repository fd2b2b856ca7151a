/*
 * Restores the durability of held items through four commands: fix or repair mends the sender's
 * item or, given a name, another online player's; repairp sets a per-player repair mode, reloads
 * configuration or shows the price; and fixpay settles a pending payment. When pricing is on and
 * the sender lacks a bypass permission, fix does not repair at once. It sends a clickable prompt,
 * records the payer in playersPaying and the item's owner in payingFor, and schedules a ten second
 * expiry. The repair itself happens in a later fixpay call, which must arrive while the payer is
 * still listed. Message text comes from Main's message config, with $prefix and other placeholders
 * filled in by String.replace before Main.formMessage.
 */
package me.raldelix.repairplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Every branch is chosen by the label string the sender typed, compared case-insensitively; a
 * label matching none of the tested names falls through to the final return true with no effect.
 */
public class Commands implements CommandExecutor {
    /**
     * Maps a player's UUID to the repair mode chosen with repairp: "auto", "ask" or "notify".
     * Choosing "none" deletes the entry instead of storing a value, so a missing entry stands for
     * none.
     */
    public static HashMap<UUID, String> listedPlayers = new HashMap<>();
    static boolean alreadySentError = false;
    /**
     * UUIDs of players with an open payment prompt; fixpay acts only for players listed here. An
     * entry is added when a prompt is sent and removed either by a completed fixpay or by the
     * expiry task ten seconds later. The list does not deduplicate, and remove(Object) drops one
     * occurrence per call.
     */
    public static ArrayList<UUID> playersPaying = new ArrayList<>();
    /**
     * The player whose held item a paying player's /fixpay repairs: the payer, or the player named
     * in /fix NAME. Set with every prompt.
     */
    public static HashMap<UUID, Player> payingFor = new HashMap<>();

    /**
     * Returns true on every path except fixpay's failure checks and a non-player fixpay; in Bukkit
     * a false return makes the server show the command's usage text. Nearly every message send
     * sits in an empty catch, so any exception while building or sending a message, such as one
     * from a bad config value, is swallowed and that step ends silently.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // fix and repair share one branch: no arguments repairs the sender's own item, while any
        // argument is taken as a target player's name and further arguments are ignored.
        if (label.equalsIgnoreCase("fix") || label.equalsIgnoreCase("repair")) {
            if (args.length == 0) {
                // Either the default-repair node or the catch-all repair-all node allows self
                // repair; the node names come from Main.getPermissionString with these keys.
                if (sender.hasPermission(Main.getPermissionString("default-repair")) || sender.hasPermission(Main.getPermissionString("repair-all"))) {
                    // Console and other non-player senders hold no item, so they get the
                    // player-command text through Main.alertConsole instead.
                    if (sender instanceof Player) {
                        final Player p = (Player) sender;

                        // The repair further down is applied to this stack object through
                        // setItemMeta.
                        ItemStack currentItem = p.getInventory().getItemInMainHand();

                        // An empty main hand reports as AIR, and that case gets the item-required
                        // message.
                        if (!(p.getInventory().getItemInMainHand().getType() == Material.AIR)) {
                            Damageable damageMeta = (Damageable) currentItem.getItemMeta();

                            // In Bukkit's Damageable, damage is durability lost, so 0 means
                            // undamaged and setting it back to 0 is the whole repair; an item
                            // already at 0 gets already-repaired and nothing is charged or
                            // prompted.
                            if (!(damageMeta.getDamage() == 0)) {
                                // With price-enabled off, anyone who passed the permission check
                                // gets an immediate free repair, followed by the message and
                                // sound.
                                if (!Main.getConfigBoolean("price-enabled")) {
                                    damageMeta.setDamage(0);
                                    currentItem.setItemMeta(damageMeta);

                                    try {
                                        if (Main.getConfigBoolean("repair-message")) {
                                            // $item gets the material name lower-cased with
                                            // underscores turned into spaces: DIAMOND_SWORD
                                            // becomes "diamond sword".
                                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", currentItem.getType().name().replace("_", " ").toLowerCase())));
                                        }
                                        if (Main.getConfigBoolean("repair-sound-enabled")) {
                                            // Sound.valueOf needs the exact enum constant name
                                            // from repair-sound; an unknown name throws
                                            // IllegalArgumentException, which the catch absorbs,
                                            // so the repair stands but no sound plays. Because
                                            // message and sound share one try, a failure building
                                            // the message also skips the sound. Volume is 1 and
                                            // pitch 0.
                                            p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1, 0);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // cost-bypass or repair-all skips payment entirely; what
                                    // follows is the same free repair as the unpriced branch.
                                    if (p.hasPermission(Main.getPermissionString("cost-bypass")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                                        damageMeta.setDamage(0);
                                        currentItem.setItemMeta(damageMeta);

                                        try {
                                            if (Main.getConfigBoolean("repair-message")) {
                                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", currentItem.getType().name().replace("_", " ").toLowerCase())));
                                            }
                                            if (Main.getConfigBoolean("repair-sound-enabled")) {
                                                p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1, 0);
                                            }
                                        } catch (Exception e) {
                                        }

                                    } else {
                                        try {
                                            // repair-price-type selects the currency, compared
                                            // case-insensitively; a value that is neither money
                                            // nor items leads to no repair and no message.
                                            if (Main.getConfigString("repair-price-type").equalsIgnoreCase("money")) {
                                                // setupEconomy is called on each paid attempt; when
                                                // it returns false the command ends without any
                                                // message to the player.
                                                if (Main.setupEconomy()) {
                                                    // repair-amount is stored as a string and parsed
                                                    // here; a non-integer value throws
                                                    // NumberFormatException, the surrounding catch
                                                    // swallows it, and nothing is sent.
                                                    Integer cost = Integer.valueOf(Main.getConfigString("repair-amount"));

                                                    // The balance is checked now only to decide whether
                                                    // to offer the prompt. No money moves here, and
                                                    // fixpay checks the balance again before
                                                    // withdrawing.
                                                    if (Main.eco.has(p, cost)) {
                                                        // With the builder's default format retention, the
                                                        // click action running /fixpay and the hover text
                                                        // with the price, both set before the appends, carry
                                                        // onto every appended part, so clicking anywhere on
                                                        // the prompt confirms.
                                                        ComponentBuilder askMessage = new ComponentBuilder("")
                                                                .color(net.md_5.bungee.api.ChatColor.GOLD)
                                                                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/fixpay"))
                                                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                        new ComponentBuilder(net.md_5.bungee.api.ChatColor.GREEN
                                                                                + "Confirm the payment of " + cost + "$.").create()))
                                                                .append(ChatColor.translateAlternateColorCodes('&', Main.getMessageConfigString("prefix")))
                                                                .append(net.md_5.bungee.api.ChatColor.GOLD + " The item repair will cost you ")
                                                                .append(net.md_5.bungee.api.ChatColor.AQUA + "" + cost + "$. ")
                                                                .append(net.md_5.bungee.api.ChatColor.GOLD + "Click here or use /fixpay to confirm payment.")
                                                                .append("\n")
                                                                .append(net.md_5.bungee.api.ChatColor.GRAY + "The option to pay will expire in 10 seconds.");

                                                        // spigot().sendMessage is what delivers components
                                                        // with click and hover events; the plain sendMessage
                                                        // used elsewhere sends text only.
                                                        p.spigot().sendMessage(askMessage.create());
                                                        // Listing the payer and mapping the payer to their
                                                        // own Player marks a pending self repair; fixpay
                                                        // looks up payingFor to find whose item to mend.
                                                        playersPaying.add(p.getUniqueId());
                                                        payingFor.put(p.getUniqueId(), p);

                                                        // Runs on the main server thread 200 ticks later,
                                                        // ten seconds at the normal 20 ticks per second,
                                                        // matching the prompt's wording. If the payer is
                                                        // still listed, it removes the entry and sends an
                                                        // expiry notice; payingFor keeps its entry until the
                                                        // next prompt overwrites it.
                                                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // A completed fixpay has already removed the entry,
                                                                // so this check keeps a settled payment from getting
                                                                // the expiry notice.
                                                                if (playersPaying.contains(p.getUniqueId())) {
                                                                    playersPaying.remove(p.getUniqueId());
                                                                    // Unlike the other texts, this notice is not read
                                                                    // from the message config; only $prefix is
                                                                    // substituted into it.
                                                                    String expiremessage = "$prefix &cThe time limit for fixing your item has expired.";

                                                                    try {
                                                                        p.sendMessage(Main.formMessage(expiremessage.replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            }
                                                        }, 200L);
                                                    } else {
                                                        try {
                                                            // Sent when the balance is below repair-amount; no
                                                            // prompt is stored in that case.
                                                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            } else if (Main.getConfigString("repair-price-type").equalsIgnoreCase("items")) {
                                                Integer cost = Integer.valueOf(Main.getConfigString("repair-amount"));
                                                // repair-meterial names a Material constant;
                                                // lower-cased it is shown as the currency with
                                                // underscores kept, so IRON_INGOT appears as
                                                // "iron_ingot".
                                                String itemType = Main.getConfigString("repair-meterial").toLowerCase();

                                                // containsAtLeast counts matching items across all
                                                // stacks, so three ingots split over stacks of 1 and
                                                // 2 meet a cost of 3. An unknown material name makes
                                                // Material.valueOf throw, and the outer catch ends
                                                // the command silently.
                                                if (p.getInventory().containsAtLeast(new ItemStack(Material.valueOf(Main.getConfigString("repair-meterial"))), cost)) {
                                                    try {
                                                        ComponentBuilder askMessage = new ComponentBuilder("")
                                                                .color(net.md_5.bungee.api.ChatColor.GOLD)
                                                                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/fixpay"))
                                                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                        new ComponentBuilder(net.md_5.bungee.api.ChatColor.GREEN
                                                                                + "Confirm the payment of " + cost + " " + itemType + ".").create()))
                                                                .append(ChatColor.translateAlternateColorCodes('&', Main.getMessageConfigString("prefix")))
                                                                .append(net.md_5.bungee.api.ChatColor.GOLD + " The item repair will cost you ")
                                                                .append(net.md_5.bungee.api.ChatColor.AQUA + "" + cost + " " + itemType + "(s). ")
                                                                .append(net.md_5.bungee.api.ChatColor.GOLD + "Click here or use /fixpay to confirm payment.")
                                                                .append("\n")
                                                                .append(net.md_5.bungee.api.ChatColor.GRAY + "The option to pay will expire in 10 seconds.");

                                                        // Same bookkeeping as the money case: send the
                                                        // prompt, list the payer, point payingFor at the
                                                        // payer's own Player, then arm the expiry task.
                                                        p.spigot().sendMessage(askMessage.create());
                                                        playersPaying.add(p.getUniqueId());
                                                        payingFor.put(p.getUniqueId(), p);

                                                        // The same ten second expiry: only a payer still
                                                        // listed at that point is removed and told the time
                                                        // ran out.
                                                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (playersPaying.contains(p.getUniqueId())) {
                                                                    playersPaying.remove(p.getUniqueId());
                                                                    String expiremessage = "$prefix &cThe time limit for fixing your item has expired.";

                                                                    try {
                                                                        p.sendMessage(Main.formMessage(expiremessage.replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            }
                                                        }, 200L);
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    // Unlike the money branch, this send has no inner
                                                    // try; an exception from it reaches the catch around
                                                    // the whole pricing block.
                                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else {
                                try {
                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("already-repaired").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            try {
                                // An empty hand stops the command here before any meta is read.
                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("item-required").replace("$prefix", Main.getMessageConfigString("prefix"))));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            // alertConsole receives the config text with only $prefix replaced,
                            // without the formMessage step used for player messages.
                            Main.alertConsole(Main.getMessageConfigString("player-command").replace("$prefix", Main.getMessageConfigString("prefix")));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        // The permission failure goes back to whatever sent the command, so the
                        // console sees it too.
                        sender.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-permissions").replace("$prefix", Main.getMessageConfigString("prefix"))));
                    } catch (Exception e) {
                    }
                }
            } else {
                // Repairing another player needs repair-others or repair-all; args[0] is matched
                // against online players' display names.
                if (sender.hasPermission(Main.getPermissionString("repair-others")) || sender.hasPermission(Main.getPermissionString("repair-all"))) {
                    if (sender instanceof Player) {
                        // p is the sender, who pays and gets most of the feedback, while pl below
                        // is the matched target whose item is repaired.
                        Player p = (Player) sender;

                        // totalplayers and loopedplayers let the loop spot its last pass, where
                        // invalid-player is sent once instead of once per non-matching player.
                        // With three players online and no match, the test fails on passes 1 and 2
                        // and passes on pass 3, so the message goes out once; a match on any pass
                        // sets foundPlayer and suppresses it.
                        final int totalplayers = Bukkit.getOnlinePlayers().size();
                        int loopedplayers = 0;
                        boolean foundPlayer = false;

                        // The loop does not break on a match, so every online player whose display
                        // name equals args[0], ignoring case, is handled in turn.
                        for (Player pl : Bukkit.getOnlinePlayers()) {
                            loopedplayers++;

                            // Matching is on the display name, which can differ from the account
                            // name, and ignores case; a player with a changed display name must be
                            // named as it is shown.
                            if (args[0].equalsIgnoreCase(pl.getDisplayName())) {
                                foundPlayer = true;
                                ItemStack playerItem = pl.getInventory().getItemInMainHand();

                                // The target must hold something; otherwise the sender gets
                                // item-others-required naming the target.
                                if (!(playerItem.getType() == Material.AIR)) {
                                    Damageable damageMeta = (Damageable) playerItem.getItemMeta();

                                    if (!(damageMeta.getDamage() == 0)) {
                                        // Free mode repairs the target's item at once. The target,
                                        // not the sender, gets repair-others-message with $player
                                        // set to the sender's name, and the sound plays at the
                                        // target's location.
                                        if (!Main.getConfigBoolean("price-enabled")) {
                                            damageMeta.setDamage(0);
                                            playerItem.setItemMeta(damageMeta);

                                            try {
                                                if (Main.getConfigBoolean("repair-message")) {
                                                    pl.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-others-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$player", sender.getName()).replace("$item", playerItem.getType().name().replace("_", " ").toLowerCase())));
                                                }
                                                if (Main.getConfigBoolean("repair-sound-enabled")) {
                                                    pl.playSound(pl.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1, 0);
                                                }
                                            } catch (Exception e) {
                                            }

                                        } else {
                                            // Bypass is checked on the sender, since the sender
                                            // would be the one paying. Here the sender gets
                                            // repair-message and the sound, and the target is told
                                            // nothing.
                                            if (sender.hasPermission(Main.getPermissionString("cost-bypass")) || sender.hasPermission(Main.getPermissionString("repair-all"))) {
                                                damageMeta.setDamage(0);
                                                playerItem.setItemMeta(damageMeta);

                                                try {
                                                    if (Main.getConfigBoolean("repair-message")) {
                                                        p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", playerItem.getType().name().replace("_", " ").toLowerCase())));
                                                    }
                                                    if (Main.getConfigBoolean("repair-sound-enabled")) {
                                                        p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1, 0);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                try {
                                                    // A paid repair of another player charges the
                                                    // sender: the balance check, the prompt and the
                                                    // later withdrawal in fixpay all use p.
                                                    if (Main.getConfigString("repair-price-type").equalsIgnoreCase("money")) {
                                                        if (Main.setupEconomy()) {
                                                            Integer cost = Integer.valueOf(Main.getConfigString("repair-amount"));

                                                            // Only the sender's balance counts; the target's
                                                            // funds are never consulted.
                                                            if (Main.eco.has(p, cost)) {
                                                                ComponentBuilder askMessage = new ComponentBuilder("")
                                                                        .color(net.md_5.bungee.api.ChatColor.GOLD)
                                                                        .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/fixpay"))
                                                                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                                new ComponentBuilder(net.md_5.bungee.api.ChatColor.GREEN
                                                                                        + "Confirm the payment of " + cost + "$.").create()))
                                                                        .append(ChatColor.translateAlternateColorCodes('&', Main.getMessageConfigString("prefix")))
                                                                        .append(net.md_5.bungee.api.ChatColor.GOLD + " The item repair will cost you ")
                                                                        .append(net.md_5.bungee.api.ChatColor.AQUA + "" + cost + "$. ")
                                                                        .append(net.md_5.bungee.api.ChatColor.GOLD + "Click here or use /fixpay to confirm payment.")
                                                                        .append("\n")
                                                                        .append(net.md_5.bungee.api.ChatColor.GRAY + "The option to pay will expire in 10 seconds.");

                                                                p.spigot().sendMessage(askMessage.create());
                                                                playersPaying.add(p.getUniqueId());
                                                                // payingFor maps the payer to the target pl, so
                                                                // fixpay repairs whatever pl holds at confirmation
                                                                // time, not the item seen now.
                                                                payingFor.put(p.getUniqueId(), pl);

                                                                // Expiry for a paid repair of another player is
                                                                // keyed on the sender and tells only the sender.
                                                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (playersPaying.contains(p.getUniqueId())) {
                                                                            playersPaying.remove(p.getUniqueId());
                                                                            String expiremessage = "$prefix &cThe time limit for fixing your item has expired.";

                                                                            try {
                                                                                p.sendMessage(Main.formMessage(expiremessage.replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    }
                                                                }, 200L);
                                                            } else {
                                                                try {
                                                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    } else if (Main.getConfigString("repair-price-type").equalsIgnoreCase("items")) {
                                                        Integer cost = Integer.valueOf(Main.getConfigString("repair-amount"));
                                                        String itemType = Main.getConfigString("repair-meterial").toLowerCase();

                                                        // The payment material is counted in the sender's
                                                        // inventory, and fixpay later removes it from the
                                                        // sender as well.
                                                        if (p.getInventory().containsAtLeast(new ItemStack(Material.valueOf(Main.getConfigString("repair-meterial"))), cost)) {
                                                            try {
                                                                ComponentBuilder askMessage = new ComponentBuilder("")
                                                                        .color(net.md_5.bungee.api.ChatColor.GOLD)
                                                                        .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/fixpay"))
                                                                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                                new ComponentBuilder(net.md_5.bungee.api.ChatColor.GREEN
                                                                                        + "Confirm the payment of " + cost + " " + itemType + ".").create()))
                                                                        .append(ChatColor.translateAlternateColorCodes('&', Main.getMessageConfigString("prefix")))
                                                                        .append(net.md_5.bungee.api.ChatColor.GOLD + " The item repair will cost you ")
                                                                        .append(net.md_5.bungee.api.ChatColor.AQUA + "" + cost + " " + itemType + "(s). ")
                                                                        .append(net.md_5.bungee.api.ChatColor.GOLD + "Click here or use /fixpay to confirm payment.")
                                                                        .append("\n")
                                                                        .append(net.md_5.bungee.api.ChatColor.GRAY + "The option to pay will expire in 10 seconds.");

                                                                p.spigot().sendMessage(askMessage.create());
                                                                playersPaying.add(p.getUniqueId());
                                                                // As in the money case, the pending repair targets
                                                                // pl while the payment comes from p.
                                                                payingFor.put(p.getUniqueId(), pl);

                                                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (playersPaying.contains(p.getUniqueId())) {
                                                                            playersPaying.remove(p.getUniqueId());
                                                                            String expiremessage = "$prefix &cThe time limit for fixing your item has expired.";

                                                                            try {
                                                                                p.sendMessage(Main.formMessage(expiremessage.replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    }
                                                                }, 200L);
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            // The sender lacks enough of the payment material,
                                                            // so no prompt is stored.
                                                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    } else {
                                        try {
                                            // The sender is told, under the target's display name,
                                            // that the item is already repaired.
                                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("already-repaired-others").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$player", pl.getDisplayName())));
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        p.sendMessage(Main.formMessage(Main.getMessageConfigString("item-others-required").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$player", pl.getDisplayName())));
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // Every online player was checked without a name match
                                if (!foundPlayer && loopedplayers >= totalplayers) {
                                    try {
                                        // $invalidname echoes the typed argument so the sender
                                        // sees what failed to match.
                                        p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-player").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$invalidname", args[0])));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            Main.alertConsole(Main.getMessageConfigString("player-command").replace("$prefix", Main.getMessageConfigString("prefix")));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        sender.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-permissions").replace("$prefix", Main.getMessageConfigString("prefix"))));
                    } catch (Exception e) {
                    }
                }
            }

        } else if (label.equalsIgnoreCase("repairp")) {
            // repairp is player-only; the console gets the player-command text even for reload or
            // price.
            if (!(sender instanceof Player)) {
                try {
                    Main.alertConsole(Main.getMessageConfigString("player-command").replace("$prefix", Main.getMessageConfigString("prefix")));
                } catch (Exception e) {
                }
            } else {
                Player p = (Player) sender;

                // Holders of change-repair-mode get the mode choices plus reload and price; anyone
                // else falls to the branch below, which still offers reload and price.
                if (p.hasPermission(Main.getPermissionString("change-repair-mode")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                    // Exactly one argument is accepted; zero, or two or more, get
                    // invalid-arguments.
                    if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("none")) {
                            // Each mode has its own permission on top of change-repair-mode; when
                            // it is missing the command ends with no message.
                            if (p.hasPermission(Main.getPermissionString("change-repair-none")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                                // A player with no entry ends in the same state as one whose entry
                                // was just removed, so none always leaves the map without this
                                // player.
                                if (listedPlayers.containsKey(p.getUniqueId())) {
                                    listedPlayers.remove(p.getUniqueId());
                                }

                                try {
                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-mode-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$mode", "none")));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("auto")) {
                            if (p.hasPermission(Main.getPermissionString("change-repair-auto")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                                // put replaces any earlier mode, so a player holds at most one
                                // mode at a time.
                                listedPlayers.put(p.getUniqueId(), "auto");

                                try {
                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-mode-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$mode", "auto")));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("ask")) {
                            if (p.hasPermission(Main.getPermissionString("change-repair-ask")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                                // ask is stored the same way as auto, overwriting any previous
                                // mode.
                                listedPlayers.put(p.getUniqueId(), "ask");

                                try {
                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-mode-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$mode", "ask")));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("notify")) {
                            if (p.hasPermission(Main.getPermissionString("change-repair-notify")) || p.hasPermission(Main.getPermissionString("repair-all"))) {
                                // notify follows the same pattern: its own permission, an
                                // overwrite, then a confirmation with $mode filled in.
                                listedPlayers.put(p.getUniqueId(), "notify");

                                try {
                                    p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-mode-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$mode", "notify")));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("reload")) {
                            // reload checks its own permission on the sender, then reloads the
                            // main, message and permission configs through Main.data in that
                            // order; the confirmation text is fetched after all three reloads.
                            if (sender.hasPermission(Main.getPermissionString("repair-reload")) || sender.hasPermission(Main.getPermissionString("repair-all"))) {
                                Main.data.reloadConfig();
                                Main.data.reloadMessageConfig();
                                Main.data.reloadPermissionConfig();

                                try {
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("reload-message").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("price")) {
                            // price shows the configured cost: repair-cost with $money for money,
                            // repair-cost-item with $item and $amount for items. Any other price
                            // type sends nothing, and the price is shown whether or not
                            // price-enabled is on.
                            try {
                                if (Main.getConfigString("repair-price-type").equalsIgnoreCase("money")) {
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-cost").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$money", Main.getConfigString("repair-amount"))));
                                } else if (Main.getConfigString("repair-price-type").equalsIgnoreCase("items")) {
                                    // The amount is inserted as the raw config string, not parsed,
                                    // so no number check happens on this path.
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-cost-item").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", Main.getConfigString("repair-meterial").toLowerCase()).replace("$amount", Main.getConfigString("repair-amount"))));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                // An unrecognised single argument gets invalid-arguments.
                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-arguments").replace("$prefix", Main.getMessageConfigString("prefix"))));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-arguments").replace("$prefix", Main.getMessageConfigString("prefix"))));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Without change-repair-mode, a single reload or price argument still works
                    // and any other single argument does nothing.
                    if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            // reload's own permission, or repair-all, is still required here;
                            // without it nothing is sent.
                            if (sender.hasPermission(Main.getPermissionString("repair-reload")) || sender.hasPermission(Main.getPermissionString("repair-all"))) {
                                Main.data.reloadConfig();
                                Main.data.reloadMessageConfig();
                                Main.data.reloadPermissionConfig();

                                try {
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("reload-message").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                } catch (Exception e) {
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("price")) {
                            try {
                                // Same price display as for mode holders, with no permission check
                                // of its own.
                                if (Main.getConfigString("repair-price-type").equalsIgnoreCase("money")) {
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-cost").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$money", Main.getConfigString("repair-amount"))));
                                } else if (Main.getConfigString("repair-price-type").equalsIgnoreCase("items")) {
                                    sender.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-cost-item").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", Main.getConfigString("repair-meterial").toLowerCase()).replace("$amount", Main.getConfigString("repair-amount"))));
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            // A wrong argument count from a player without change-repair-mode is
                            // reported as invalid-permissions, not invalid-arguments.
                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-permissions").replace("$prefix", Main.getMessageConfigString("prefix"))));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if (label.equalsIgnoreCase("fixpay")) {
            // fixpay settles a prompt created by fix; non-players get a false return and so see
            // the usage text.
            if (sender instanceof Player) {
                Player p = (Player) sender;

                // Without a pending prompt fixpay does nothing and returns true, so a click after
                // expiry is silent.
                if (playersPaying.contains(p.getUniqueId())) {
                    try {
                        // The price is read from config again at confirmation, not stored with the
                        // prompt.
                        Integer cost = Integer.valueOf(Main.getConfigString("repair-amount"));

                        // The held item is read again at confirmation time because the player may
                        // have switched items during the 10 second window. That is why type, meta
                        // and damage are all checked again below. It is the item of the player the
                        // prompt was for, which is another player's after /fix NAME.
                        ItemStack currentItem = payingFor.get(p.getUniqueId()).getInventory().getItemInMainHand();
                        ItemMeta currentItemMeta = currentItem.getItemMeta();

                        // AIR, or meta that is not Damageable, ends the confirmation with
                        // item-required. The return comes before the removal at the end, so the
                        // prompt stays open until its timer or a later fixpay.
                        if (currentItem.getType() == Material.AIR || !(currentItemMeta instanceof Damageable)) {
                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("item-required").replace("$prefix", Main.getMessageConfigString("prefix"))));
                            return false;
                        }

                        Damageable damageMeta = (Damageable) currentItemMeta;

                        // An item whose damage is already 0, for instance after another fix, is
                        // not charged, and the prompt again stays listed.
                        if (damageMeta.getDamage() == 0) {
                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("already-repaired").replace("$prefix", Main.getMessageConfigString("prefix"))));
                            return false;
                        }

                        // Payment is taken before the repair, and each failure check returns
                        // before anything is taken, so a payer who falls short loses nothing.
                        if (Main.getConfigString("repair-price-type").equalsIgnoreCase("money")) {
                            // Funds are checked again because the balance may have dropped since
                            // the prompt was sent.
                            if (!Main.eco.has(p, cost)) {
                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                return false;
                            }
                            // The repair follows straight after this withdrawal call.
                            Main.eco.withdrawPlayer(p, cost);
                        } else if (Main.getConfigString("repair-price-type").equalsIgnoreCase("items")) {
                            Material paymentMaterial = Material.valueOf(Main.getConfigString("repair-meterial"));

                            // The inventory is recounted at confirmation, so payment items spent
                            // during the window lead to invalid-funds here.
                            if (!p.getInventory().containsAtLeast(new ItemStack(paymentMaterial), cost)) {
                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("invalid-funds").replace("$prefix", Main.getMessageConfigString("prefix"))));
                                return false;
                            }
                            // removeItem takes cost items of this material across stacks: a cost
                            // of 5 against stacks of 3 and 4 leaves a single stack of 2.
                            p.getInventory().removeItem(new ItemStack(paymentMaterial, cost));
                        }

                        // Setting damage to 0 restores full durability on the target's stack,
                        // which in a self repair is the payer's own item.
                        damageMeta.setDamage(0);
                        currentItem.setItemMeta(damageMeta);

                        // Feedback goes to the payer even when the item belonged to another
                        // player; the target is not told.
                        if (Main.getConfigBoolean("repair-message")) {
                            p.sendMessage(Main.formMessage(Main.getMessageConfigString("repair-message").replace("$prefix", Main.getMessageConfigString("prefix")).replace("$item", currentItem.getType().name().replace("_", " ").toLowerCase())));
                        }
                        if (Main.getConfigBoolean("repair-sound-enabled")) {
                            p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1, 0);
                        }

                        // Removal comes last, so if anything above throws, the catch leaves the
                        // payer listed and fixpay can be retried until the expiry task clears the
                        // entry.
                        playersPaying.remove(p.getUniqueId());
                    } catch (Exception e) {
                    }
                }
            } else {
                return false;
            }
        }
        // Reached by every branch that did not return early, including labels this method does not
        // handle.
        return true;
    }
}
