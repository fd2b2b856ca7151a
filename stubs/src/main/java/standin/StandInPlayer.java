/*
 * Stand-in for a player on a Spigot server, which no registry here serves: what reaches the player
 * is printed as "[NAME] text".
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final Set<String> permissions;
    /**
     * Only the 36 storage slots exist here; Bukkit's player inventory also has armour and off-hand
     * slots, 41 in all.
     */
    private final StandInInventory inventory = new StandInInventory(36, "inventory");
    private GameMode gameMode = GameMode.SURVIVAL;
    private StandInInventory openInventory;

    /** A player with these permissions; "op" gives all. */
    public StandInPlayer(StandInServer server, String name, List<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = new HashSet<>(permissions);
    }

    void print(String text) {
        server.print("[" + name + "] " + text);
    }

    /** Derived from the name, the same at every start, as on a server in offline mode. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains("op") || permissions.contains(node);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored, and only the sound's name is printed.
        print("sound " + sound);
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public StandInInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public StandInInventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public InventoryView openInventory(Inventory menu) {
        openInventory = (StandInInventory) menu;
        print("opens the menu " + openInventory.getTitle());
        for (int slot = 0; slot < openInventory.getSize(); slot++) {
            ItemStack item = openInventory.getItem(slot);
            if (item != null) {
                print("  slot " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName());
            }
        }
        // The view carries nothing; Bukkit's view gives the top and bottom inventories and the
        // title.
        return new InventoryView() {
        };
    }

    @Override
    public void closeInventory() {
        // No close event is called here, while Bukkit calls InventoryCloseEvent when a player's
        // menu closes.
        if (openInventory != null) {
            openInventory = null;
            print("closes the menu");
        }
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                StringBuilder line = new StringBuilder(BaseComponent.toLegacyText(components));
                for (BaseComponent component : components) {
                    if (component.getClickEvent() != null) {
                        line.append(" [click: ").append(component.getClickEvent().getValue()).append("]");
                    }
                    if (component.getHoverEvent() != null) {
                        component.getHoverEvent().getContents().forEach(content -> line.append(" [hover: ")
                                .append(((Text) content).getValue() instanceof BaseComponent[] hover ? BaseComponent.toLegacyText(hover)
                                        : ((Text) content).getValue())
                                .append("]"));
                    }
                    if (component.getClickEvent() != null || component.getHoverEvent() != null) {
                        break;
                    }
                }
                print(line.toString());
            }
        };
    }
}
