/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    /** Stores a copy of the stack in that slot. */
    void setItem(int index, ItemStack item);

    /** Whether stacks like this one add up to at least that amount across the inventory. */
    boolean containsAtLeast(ItemStack item, int amount);

    /** Takes each stack's amount from as many like stacks as needed; what could not be taken is returned. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
