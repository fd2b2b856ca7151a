/*
 * Stand-in for an inventory on a Spigot server, which no registry here serves: a player's own
 * inventory (slot 0 is the main hand) or a menu with a title.
 */
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {

    public static final int MAIN_HAND = 0;
    private static final int MAX_STACK = 64;

    private final ItemStack[] slots;
    private final String title;

    public StandInInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    /** The live stack in that slot, null when it is empty. */
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : item.clone();
    }

    @Override
    public ItemStack getItemInMainHand() {
        // The main hand here is always slot 0, while on Bukkit it is whichever hotbar slot the
        // player has selected.
        return slots[MAIN_HAND] != null ? slots[MAIN_HAND] : new ItemStack(Material.AIR, 0);
    }

    /** Fills like stacks up to 64 first, then empty slots; what does not fit is dropped. */
    public void addItem(ItemStack item) {
        int left = item.getAmount();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (pass == 0 && item.isSimilar(slots[i]) || pass == 1 && slots[i] == null) {
                    if (slots[i] == null) {
                        slots[i] = item.clone();
                        slots[i].setAmount(0);
                    }
                    // Every material stacks to 64 here, while Bukkit caps each stack at its
                    // material's own maximum, so a tool stacks to 1 and an ender pearl to 16.
                    int moved = Math.min(left, MAX_STACK - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
        }
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack slot : slots) {
            if (item.isSimilar(slot)) {
                found += slot.getAmount();
            }
        }
        return found >= amount;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> notRemoved = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (items[i].isSimilar(slots[s])) {
                    int taken = Math.min(left, slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() - taken);
                    left -= taken;
                    if (slots[s].getAmount() == 0) {
                        slots[s] = null;
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                notRemoved.put(i, rest);
            }
        }
        return notRemoved;
    }
}
