/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    /** Writes this configuration's own values, not its defaults. */
    public abstract void save(File file) throws IOException;
}
