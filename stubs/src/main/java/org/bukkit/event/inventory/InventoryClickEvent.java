/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks a slot of the view they have open: getInventory is the menu (the view's top), the
 * raw slot counts the menu's slots first and then the player's own, getSlot is the slot of the
 * inventory that was clicked.
 */
public class InventoryClickEvent {

    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private final int slot;
    private final int rawSlot;
    private final ItemStack currentItem;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int slot, int rawSlot, ItemStack currentItem) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    /** The stand-in moves no items on a click, so there is nothing for a cancel to stop. */
    public void setCancelled(boolean cancel) {
    }
}
