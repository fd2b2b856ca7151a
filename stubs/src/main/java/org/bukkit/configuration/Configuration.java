/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {

    /** Where a path missing from this configuration is looked up. */
    void setDefaults(Configuration defaults);
}
