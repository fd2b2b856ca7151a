/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values under dotted paths ("data.key"). */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    String getString(String path);

    boolean getBoolean(String path);

    List<String> getStringList(String path);

    /** Sets the value; null removes it. */
    void set(String path, Object value);

    ConfigurationSection getConfigurationSection(String path);
}
