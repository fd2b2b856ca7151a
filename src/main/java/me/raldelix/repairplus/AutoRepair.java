/*
 * Watches two events, a player's interaction and a player damaging an entity, and on each one
 * reads the durability of the item in the main hand of a player not in creative mode. Both
 * handlers compare that durability against the player's mode in Commands.listedPlayers. "notify"
 * sends a message at configured remaining-durability points, "auto" resets the damage once few
 * uses remain, and "ask" opens the shared AskGUI menu. A listed player who has lost both the
 * mode's permission and the repair-all permission is taken off the list instead. The askCooldown
 * list is filled by AskGUI when a player denies, and it is read here before the menu opens.
 */
package me.raldelix.repairplus;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

/**
 * Registered as a listener by Main.regEvents; apart from the static askCooldown list it keeps no
 * state of its own.
 */
public class AutoRepair implements Listener {

    // list for a generic cooldown on ask repair type.

    public static ArrayList<UUID> askCooldown = new ArrayList<>();

    /**
     * The checks compare the damage at the moment of the interaction, so a threshold is only
     * caught if the player interacts while the item sits at it.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {

        Player p = e.getPlayer();

        // checks the gamemode and the item in their hand

        if (!p.getGameMode().equals(GameMode.CREATIVE) && (!(p.getInventory().getItemInMainHand().getType() == Material.AIR))) {

            // currentItem and damageMeta are read once and shared by the interval lambda and the
            // auto and ask checks, so the ask check reads damageMeta after the auto check may have
            // set its damage to 0.
            ItemStack currentItem = p.getInventory().getItemInMainHand();
            // The cast treats the item meta as Damageable; getDamage is the number of uses taken
            // off, so remaining durability is max durability minus damage.
            Damageable damageMeta = (Damageable) currentItem.getItemMeta();

            // checks if the item has durability

            if (!(currentItem.getType().getMaxDurability() == 0)) {

                // notifies when the remaining durability reaches a configured interval,
                // given either as a raw value or as a percentage of the max durability.

                // Repeats the above for every interval.

                Main.getConfigStringList("auto-repair-notify-interval")
                        .forEach(interval -> {

                            // Entries without a percent sign are a plain count of uses left; a
                            // non-numeric entry makes Integer.valueOf throw outside any try block,
                            // which ends the handler for this event and skips later entries and
                            // the auto and ask checks.
                            if (!interval.contains("%")) {

                                Integer stringInt = Integer.valueOf(interval);
                                // The count is lowered by one here and raised by one again in the
                                // message, so the number shown matches the config entry.
                                stringInt = stringInt - 1;

                                // With max 250, entry "300" gives 299 and is skipped, while "251"
                                // gives 250 and passes but can never match, since the damage would
                                // have to be -1.
                                if (stringInt <= currentItem.getType().getMaxDurability()) {

                                    // Matches when exactly n uses are left: entry "10" on a
                                    // 250-durability item gives stringInt 9 and matches at damage
                                    // 240. The message repeats on each interaction while the
                                    // damage stays there.
                                    if (damageMeta.getDamage() == (currentItem.getType().getMaxDurability() - stringInt - 1)
                                            && Commands.listedPlayers.containsKey(p.getUniqueId())
                                            && Commands.listedPlayers.get(p.getUniqueId()).equals("notify")) {

                                        // A notify player lacking both permissions gets no message
                                        // on this or later events until listed again.
                                        if (!p.hasPermission(Main.getPermissionString("change-repair-notify"))
                                                && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                                            // Removal happens inside the forEach, so later entries
                                            // in the same pass fail the containsKey check.
                                            Commands.listedPlayers.remove(p.getUniqueId());

                                        } else {

                                            // The message goes out before the sound, so an unknown
                                            // sound name, which makes Sound.valueOf throw, still
                                            // lets the message through.
                                            try {

                                                // $durability gets the entry's own number, e.g.
                                                // "10"; both placeholders are replaced before the
                                                // color codes are translated.
                                                p.sendMessage(
                                                        Main.formMessage(
                                                                Main.getMessageConfigString("breaking-notify")
                                                                        .replace("$prefix", Main.getMessageConfigString("prefix"))
                                                                        .replace("$durability", String.valueOf(stringInt + 1))));

                                                if (Main.getConfigBoolean("notify-sound-enabled")) {

                                                    // Sound.valueOf needs the exact enum constant name;
                                                    // volume is 1 and pitch 0.
                                                    p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("notify-sound")), 1F, 0);

                                                }

                                            } catch (Exception ex) {

                                            }

                                        }

                                    }

                                }

                            } else {

                                // this generates the % from what the user set on the config

                                Integer percent = Integer.valueOf(interval.replace("%", ""));
                                // The float product is cast down, so "10%" of 1561 is 156.1 and
                                // becomes 156. An entry with characters other than digits and the
                                // percent sign throws from Integer.valueOf, as a bad plain entry
                                // does.
                                int percentDurability = (int) (currentItem.getType().getMaxDurability() * ((float) percent / 100));

                                // This matches when max - damage - 1 == percentDurability. For "25%"
                                // of 250 that is damage 187, i.e. 63 left.
                                if (((currentItem.getType().getMaxDurability() - damageMeta.getDamage() - 1) == percentDurability)
                                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                                        && Commands.listedPlayers.get(p.getUniqueId()).equals("notify")) {

                                    if (!p.hasPermission(Main.getPermissionString("change-repair-notify"))
                                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                                        Commands.listedPlayers.remove(p.getUniqueId());

                                    } else {

                                        try {

                                            // The percent form shows the entry itself, e.g. "25%",
                                            // not the number of uses left.
                                            p.sendMessage(
                                                    Main.formMessage(Main.getMessageConfigString("breaking-notify")
                                                            .replace("$prefix", Main.getMessageConfigString("prefix"))
                                                            .replace("$durability", String.valueOf(percent) + "%")));

                                            if (Main.getConfigBoolean("notify-sound-enabled")) {

                                                p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("notify-sound")), 1F, 0);

                                            }

                                        } catch (Exception ex) {

                                        }

                                    }

                                }

                            }

                        });

                // checks if the item is equal or less than 5, and if the user is listed for
                // auto

                if (currentItem.getType().getMaxDurability() - damageMeta.getDamage() <= 5
                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                        && Commands.listedPlayers.get(p.getUniqueId()).equals("auto")) {

                    if (!p.hasPermission(Main.getPermissionString("change-repair-auto"))
                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                        // if the player no longer has the permission for it while listed,
                        // then remove them.

                        Commands.listedPlayers.remove(p.getUniqueId());

                    } else {

                        // Setting damage to 0 restores full durability; with max 250, damage 245
                        // leaves 5 and triggers the repair.
                        damageMeta.setDamage(0);
                        // The reset is made on the meta object only, so it has to be written back
                        // with setItemMeta to reach the item.
                        currentItem.setItemMeta(damageMeta);

                        // The repair is applied before this try, so an unknown sound name or other
                        // failure in here loses only the message and sound, never the repair.
                        try {

                            if (Main.getConfigBoolean("repair-message")) {

                                // $item is the lowercase material name, e.g. "iron_sword".
                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("breaking-auto")
                                        .replace("$prefix", Main.getMessageConfigString("prefix"))
                                        .replace("$item", currentItem.getType().name().toLowerCase())));

                            }

                            if (Main.getConfigBoolean("repair-sound-enabled")) {

                                p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1F, 0);

                            }

                        } catch (Exception ex) {

                        }

                    }

                }

                // checks if the item is equal or less than 3 with one taken off, and if the
                // user is listed for ask repair type.

                if ((currentItem.getType().getMaxDurability() - damageMeta.getDamage() - 1) <= 3
                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                        && Commands.listedPlayers.get(p.getUniqueId()).equals("ask")) {

                    // The threshold is max - damage - 1 <= 3, so the menu opens with 4 or fewer
                    // uses left; with max 250 that is damage 246 and above.
                    if (!p.hasPermission(Main.getPermissionString("change-repair-ask"))
                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                        // if the player no longer has the permission for it while listed,
                        // then remove them.

                        Commands.listedPlayers.remove(p.getUniqueId());

                    } else {

                        // Without a cooldown entry the menu reopens on every interaction while the
                        // item stays this low; after a deny, AskGUI's scheduled task removes the
                        // entry again.
                        if (!askCooldown.contains(p.getUniqueId())) {

                            // AskGUI.inv is a single inventory built in Main.onEnable, so every
                            // player who is asked views the same instance.
                            p.openInventory(AskGUI.inv);

                        }
                    }
                }
            }

        }
    }

    /**
     * Only a player who is the direct damager counts; damage dealt through a projectile has the
     * projectile as damager and returns here.
     */
    @EventHandler
    public void onPlayerHitEntity(EntityDamageByEntityEvent e) {

        // only players hitting something are handled here

        if (!(e.getDamager() instanceof Player))
            return;

        Player p = (Player) e.getDamager();

        // The code below is almost identical to the above,
        // just on a different event.

        if (!p.getGameMode().equals(GameMode.CREATIVE) && (!(p.getInventory().getItemInMainHand().getType() == Material.AIR))) {

            ItemStack currentItem = p.getInventory().getItemInMainHand();
            Damageable damageMeta = (Damageable) currentItem.getItemMeta();

            // Items with max durability 0 have no durability to track and skip every check.
            if (!(currentItem.getType().getMaxDurability() == 0)) {

                // Runs the same per-entry notify logic as the interaction handler, against the
                // damage at the moment of the hit.
                Main.getConfigStringList("auto-repair-notify-interval")
                        .forEach(interval -> {

                            if (!interval.contains("%")) {

                                Integer stringInt = Integer.valueOf(interval);
                                stringInt = stringInt - 1;

                                if (stringInt <= currentItem.getType().getMaxDurability()) {

                                    // Entry "1" gives stringInt 0 and matches at damage max - 1,
                                    // the last use.
                                    if (damageMeta.getDamage() == (currentItem.getType().getMaxDurability() - stringInt - 1)
                                            && Commands.listedPlayers.containsKey(p.getUniqueId())
                                            && Commands.listedPlayers.get(p.getUniqueId()).equals("notify")) {

                                        if (!p.hasPermission(Main.getPermissionString("change-repair-notify"))
                                                && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                                            Commands.listedPlayers.remove(p.getUniqueId());

                                        } else {

                                            try {

                                                p.sendMessage(
                                                        Main.formMessage(
                                                                Main.getMessageConfigString("breaking-notify")
                                                                        .replace("$prefix", Main.getMessageConfigString("prefix"))
                                                                        .replace("$durability", String.valueOf(stringInt + 1))));

                                                if (Main.getConfigBoolean("notify-sound-enabled")) {

                                                    p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("notify-sound")), 1F, 0);

                                                }

                                            } catch (Exception ex) {

                                            }

                                        }

                                    }

                                }

                            } else {

                                // generates the % from what the user set on the config

                                Integer percent = Integer.valueOf(interval.replace("%", ""));
                                // "0%" gives 0 and matches at damage max - 1, while "100%" gives
                                // max and would need damage -1, so it never matches.
                                int percentDurability = (int) (currentItem.getType().getMaxDurability() * ((float) percent / 100));

                                if (((currentItem.getType().getMaxDurability() - damageMeta.getDamage() - 1) == percentDurability)
                                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                                        && Commands.listedPlayers.get(p.getUniqueId()).equals("notify")) {

                                    if (!p.hasPermission(Main.getPermissionString("change-repair-notify"))
                                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                                        Commands.listedPlayers.remove(p.getUniqueId());

                                    } else {

                                        try {

                                            p.sendMessage(
                                                    Main.formMessage(Main.getMessageConfigString("breaking-notify")
                                                            .replace("$prefix", Main.getMessageConfigString("prefix"))
                                                            .replace("$durability", String.valueOf(percent) + "%")));

                                            if (Main.getConfigBoolean("notify-sound-enabled")) {

                                                p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("notify-sound")), 1F, 0);

                                            }

                                        } catch (Exception ex) {

                                        }

                                    }

                                }

                            }

                        });

                // Same auto threshold as on interaction: with max 59, damage 54 leaves 5 and
                // triggers the reset.
                if (currentItem.getType().getMaxDurability() - damageMeta.getDamage() <= 5
                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                        && Commands.listedPlayers.get(p.getUniqueId()).equals("auto")) {

                    if (!p.hasPermission(Main.getPermissionString("change-repair-auto"))
                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                        Commands.listedPlayers.remove(p.getUniqueId());

                    } else {

                        damageMeta.setDamage(0);
                        // Writing the meta back is what makes the reset reach the item.
                        currentItem.setItemMeta(damageMeta);

                        // As above, a failing message or sound here leaves the repair in place.
                        try {

                            if (Main.getConfigBoolean("repair-message")) {

                                p.sendMessage(Main.formMessage(Main.getMessageConfigString("breaking-auto")
                                        .replace("$prefix", Main.getMessageConfigString("prefix"))
                                        .replace("$item", currentItem.getType().name().toLowerCase())));

                            }

                            if (Main.getConfigBoolean("repair-sound-enabled")) {

                                p.playSound(p.getLocation(), Sound.valueOf(Main.getConfigString("repair-sound")), 1F, 0);

                            }

                        } catch (Exception ex) {

                        }

                    }

                }

                // On a hit the ask check uses max - damage <= 5, so the menu opens with 5 or fewer
                // uses left, one more than the interaction handler's 4.
                if (currentItem.getType().getMaxDurability() - damageMeta.getDamage() <= 5
                        && Commands.listedPlayers.containsKey(p.getUniqueId())
                        && Commands.listedPlayers.get(p.getUniqueId()).equals("ask")) {

                    if (!p.hasPermission(Main.getPermissionString("change-repair-ask"))
                            && !p.hasPermission(Main.getPermissionString("repair-all"))) {

                        // Taken off the list here, the player is skipped by both handlers until
                        // listed again.
                        Commands.listedPlayers.remove(p.getUniqueId());

                    } else {

                        // Shares askCooldown with the interaction handler, so a deny made from
                        // either path blocks both.
                        if (!askCooldown.contains(p.getUniqueId())) {

                            p.openInventory(AskGUI.inv);

                        }

                    }
                }
            }

        }
    }

}
