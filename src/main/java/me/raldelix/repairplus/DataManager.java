/*
 * Keeps four YAML files in the plugin's data folder, config.yml, messages.yml, permissions.yml and
 * hashInfo.yml, each as a File paired with a FileConfiguration. The constructor copies any bundled
 * default file that is missing into the folder. The getters load each config on first use through
 * its reload method, which also attaches the bundled copy as defaults. saveConfig writes all four
 * back together.
 */
package me.raldelix.repairplus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    // our data manager, generating our config.

    private Main plugin;
    /**
     * dataConfig, messageConfig, permissionConfig and hashConfig belong to config.yml, messages.yml,
     * permissions.yml and hashInfo.yml respectively.
     */
    private FileConfiguration dataConfig = null;
    private FileConfiguration messageConfig = null;
    private FileConfiguration permissionConfig = null;
    private FileConfiguration hashConfig = null;
    /**
     * Each File is created on first need, by saveDefaultConfig or the matching reload method, and
     * reused after that.
     */
    private File configFile = null;
    private File messageFile = null;
    private File permissionFile = null;
    private File hashFile = null;

    public DataManager(Main plugin) {
        this.plugin = plugin;

        // Copying defaults here means every later load finds a file; Main.onEnable's second call
        // to saveDefaultConfig finds all four present and copies nothing.
        saveDefaultConfig();
    }

    public void reloadConfig() {

        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }

        // Replaces the whole in-memory config with the file contents, so any value set but not yet
        // saved is lost.
        dataConfig = YamlConfiguration.loadConfiguration(configFile);

        InputStream defaultStream = plugin.getResource("config.yml");

        if (defaultStream != null) {

            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
            // Reads of keys missing from the user's file fall back to the bundled config.yml;
            // without a bundled copy such keys read as null or false.
            dataConfig.setDefaults(defaultConfig);

        }
    }

    public void reloadMessageConfig() {

        if (messageFile == null) {
            messageFile = new File(plugin.getDataFolder(), "messages.yml");
        }

        messageConfig = YamlConfiguration.loadConfiguration(messageFile);

        InputStream defaultStream = plugin.getResource("messages.yml");

        if (defaultStream != null) {

            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
            messageConfig.setDefaults(defaultConfig);

        }
    }

    public void reloadPermissionConfig() {

        if (permissionFile == null) {
            permissionFile = new File(plugin.getDataFolder(), "permissions.yml");
        }

        permissionConfig = YamlConfiguration.loadConfiguration(permissionFile);

        InputStream defaultStream = plugin.getResource("permissions.yml");

        if (defaultStream != null) {

            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
            permissionConfig.setDefaults(defaultConfig);

        }
    }

    public void reloadHashConfig() {

        if (hashFile == null) {
            hashFile = new File(plugin.getDataFolder(), "hashInfo.yml");
        }

        // Reloading drops unsaved "data" entries set by Main.saveRepairTypes.
        hashConfig = YamlConfiguration.loadConfiguration(hashFile);

        InputStream defaultStream = plugin.getResource("hashInfo.yml");

        if (defaultStream != null) {

            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
            hashConfig.setDefaults(defaultConfig);

        }
    }

    // calls our above methods if they're null

    public FileConfiguration getConfig() {

        // Loads lazily on the first call; later calls return the cached object until a reload
        // replaces it.
        if (dataConfig == null) {
            reloadConfig();
        }

        return dataConfig;
    }

    public FileConfiguration getMessageConfig() {

        if (messageConfig == null) {
            reloadMessageConfig();
        }

        return messageConfig;
    }

    public FileConfiguration getPermissionConfig() {

        if (permissionConfig == null) {
            reloadPermissionConfig();
        }

        return permissionConfig;
    }

    public FileConfiguration getHashConfig() {

        if (hashConfig == null) {
            reloadHashConfig();
        }

        return hashConfig;
    }

    public void saveConfig() {

        // if any of the configs has been loaded, save, otherwise do nothing. The getters below
        // load the ones not loaded yet, so those are written back with their own values.

        if ((dataConfig == null) && (messageConfig == null) && (permissionConfig == null) && (hashConfig == null)
                || (configFile == null) || (messageFile == null) || (permissionFile == null) || (hashFile == null)) {

            // With all four files set by the constructor, this returns only when none of the
            // configs has been loaded, as on Main.onEnable's first call.
            return;

        }

        try {

            // The four saves share one try, so an IOException on one file skips the files after
            // it.
            getConfig().save(configFile);
            getMessageConfig().save(messageFile);
            getPermissionConfig().save(permissionFile);
            getHashConfig().save(hashFile);

        } catch (IOException e) {

            plugin.getLogger().log(Level.SEVERE,
                    "Could not save config to " + configFile + " or" + messageFile + " or" + permissionFile + " or"
                            + hashFile,
                    e);

        }
    }

    public void saveDefaultConfig() {

        // if the config files don't exist, save the defaults

        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }

        // saveResource copies the bundled file out of the jar; the exists check means a file the
        // user has edited is never replaced.
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }

        if (messageFile == null) {
            messageFile = new File(plugin.getDataFolder(), "messages.yml");
        }

        if (!messageFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }

        if (permissionFile == null) {
            permissionFile = new File(plugin.getDataFolder(), "permissions.yml");
        }

        if (!permissionFile.exists()) {
            plugin.saveResource("permissions.yml", false);
        }

        if (hashFile == null) {
            hashFile = new File(plugin.getDataFolder(), "hashInfo.yml");
        }

        if (!hashFile.exists()) {
            plugin.saveResource("hashInfo.yml", false);
        }
    }

}
