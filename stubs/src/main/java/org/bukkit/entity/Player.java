/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    String getDisplayName();

    /** Runs the command (without its slash) as if this player had typed it. */
    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Spigot spigot();

    /** Chat that carries click and hover events; the server overrides it. */
    class Spigot {

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("not supported by this server");
        }
    }
}
