package me.raldelix.repairplus;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Confirmation menu for the "ask" repair mode. A single menu is built once and shared by every
 * player, and onClick recognises it by comparing against that same instance.
 */
public class AskGUI implements Listener {

    // this class is just the repair confirmation
    // menu when using the ask repair type.

    public static Inventory inv;

    public static void createInv() {

        // 45 slots is five rows of nine. The slot numbers used below (13, 29, 33) must stay below
        // 45.
        inv = Bukkit.createInventory(null, 45, Main.formMessage("&b&lRepair&6+ &7&l| &6Repair item?"));

        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(Main.formMessage("&cYour tool is about to break, repair it?"));
        item.setItemMeta(meta);
        meta.setDisplayName("&fDo you wish to repair your current tool?");

        inv.setItem(13, item);

        item.setType(Material.LIME_TERRACOTTA);
        meta.setDisplayName(Main.formMessage("&aCONFIRM"));
        item.setItemMeta(meta);

        // onClick treats slot 29 as CONFIRM and slot 33 as DENY, so moving a button here means
        // changing the slot checks there too.
        inv.setItem(29, item);

        item.setType(Material.RED_TERRACOTTA);
        meta.setDisplayName(Main.formMessage("&cDENY"));
        item.setItemMeta(meta);
        inv.setItem(33, item);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {

        // checks that the inventory is equal to the repair
        // confirmation menu created above

        if (!e.getInventory().equals(inv))
            return;
        // Cancelling every click in the menu's view, an empty slot too, stops the player from
        // taking the buttons out of the shared menu or putting items into it.
        e.setCancelled(true);
        // Only clicks on items with a display name get past these checks.
        if (e.getCurrentItem() == null)
            return;
        if (e.getCurrentItem().getItemMeta() == null)
            return;
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null)
            return;

        Player p = (Player) e.getWhoClicked();

        // if the player clicks the CONFIRM item, repairs it
        // (the raw slot counts the menu's slots first, so 29 and 33 are never the player's own)

        if (e.getRawSlot() == 29) {

            // The repair runs as the player's own command rather than being applied here.
            p.performCommand("repair");
            p.closeInventory();

            // if the player clicks the DENY button, they
            // will have a cooldown

        } else if (e.getRawSlot() == 33) {

            p.closeInventory();

            try {

                // ask-cooldown is in seconds and runTaskLater counts ticks (20 per second), so 30
                // gives 600 ticks.
                Integer aftertime = Integer.valueOf(Main.getConfigString("ask-cooldown"));
                // The cooldown starts only once its end can be scheduled.
                AutoRepair.askCooldown.add(p.getUniqueId());
                p.sendMessage(Main.formMessage(Main.getMessageConfigString("ask-cancel").replace("$prefix",
                        Main.getMessageConfigString("prefix")).replace("$time", Main.getConfigString("ask-cooldown"))));

                new BukkitRunnable() {

                    public void run() {

                        // removes their cooldown after x amount of time

                        AutoRepair.askCooldown.remove(p.getUniqueId());
                    }

                }.runTaskLater(Main.getInstance(), aftertime * 20);

            } catch (Exception ex) {

                // nothing here. If it errors it is due to the time set on the config
                // we are passing it to the integer and making it multiplied by 20.
                // No cooldown is started then.

            }
        }
    }
}
