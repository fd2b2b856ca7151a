/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    /** The live stack in the main hand, AIR when the hand is empty. */
    ItemStack getItemInMainHand();
}
