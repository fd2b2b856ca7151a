/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Finds the listener's @EventHandler methods; each then gets the events of its parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);
}
