package me.raldelix.repairplus;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. The static fields are shared by the listeners and commands, so they are only
 * usable after onEnable sets them.
 */
public final class Main extends JavaPlugin {

    // our main plugin class this is used to
    // create and destroy stuff when plugin loads or unloads

    public static Economy eco;

    /**
     * Set during onEnable after createInv and before commands and listeners are registered. It is
     * null before that.
     */
    private static Main Instance;
    public static DataManager data;

    @Override
    public void onEnable() {

        data = new DataManager(this);
        // The DataManager constructor already copied the files, so this finds them present and
        // copies nothing.
        data.saveDefaultConfig();
        // No config has been loaded yet at this point, so saveConfig returns without writing.
        data.saveConfig();

        getServer().getConsoleSender().sendMessage(formMessage("&6//////////////////////////////"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ | &b&lRepair&6&l+ &9v&61.0.0 &aEnabled &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ |  &6--------------------  &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ |      &9Made by &b&lKessa     &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6//////////////////////////////"));

        // The menu is built before the listeners are registered, so AutoRepair never opens a null
        // inventory.
        AskGUI.createInv();

        Instance = this;

        regCommands();
        regEvents();

        // A "data" section holds players' repair modes written at the last shutdown.
        if (data.getHashConfig().contains("data")) {

            // if the hash info doesnt exist
            // then dont worry about it.
            // if it does exist, then we need
            // to restore as it would have auto
            // saved.

            restoreRepairTypes();
            // The section is cleared after restoring, so the same entries are not read again on a
            // later start.
            data.getHashConfig().set("data", null);
            data.saveConfig();

        }

        // eco stays null when no Economy provider is registered.
        if (!setupEconomy()) {

            getServer().getConsoleSender().sendMessage(formMessage("&bRepair&6+ &8| &fVault and an Economy plugin are not installed. Economy features disabled."));

        } else {

            getServer().getConsoleSender().sendMessage(formMessage("&bRepair&6+ &8| &aVault and an Economy plugin are installed. Economy features enabled."));

        }

    }

    @Override
    public void onDisable() {

        // if there is data, save it

        if (!(Commands.listedPlayers.isEmpty())) {

            saveRepairTypes();

        }

        getServer().getConsoleSender().sendMessage(formMessage("&6///////////////////////////////"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ | &b&lRepair&6&l+ &9v&61.0.0 &cDisabled &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ |  &6---------------------  &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6/ |      &9Made by &b&lKessa      &6| /"));
        getServer().getConsoleSender().sendMessage(formMessage("&6///////////////////////////////"));

    }

    public static boolean setupEconomy() {

        // checks the server to see if vault and
        // ecoplugin are installed on the server

        RegisteredServiceProvider<Economy> economy = getInstance().getServer().getServicesManager().getRegistration(Economy.class);

        if (economy != null)
            eco = economy.getProvider();

        return eco != null;

    }

    public void saveRepairTypes() {

        // stores everything to the hash info file from the
        // static list in the commands class.

        for (Map.Entry<UUID, String> entry : Commands.listedPlayers.entrySet()) {

            // Stored as data.<uuid>: <mode>, e.g. "data.<uuid>: auto".
            data.getHashConfig().set("data." + entry.getKey(), entry.getValue());

        }

        // getHashConfig above has loaded hashInfo.yml, so saveConfig writes.
        data.saveConfig();

    }

    public void restoreRepairTypes() {

        // the reverse of the above, grabbing the info we saved
        // onto the file and putting it into the static list

        data.getHashConfig().getConfigurationSection("data").getKeys(false).forEach(key -> {

            // A key that is not a valid UUID makes UUID.fromString throw, which stops the restore.
            String content = data.getHashConfig().get("data." + key).toString();
            Commands.listedPlayers.put(UUID.fromString(key), content);

        });

    }

    public void regCommands() {

        // Each command gets its own Commands instance. Shared state lives in the static
        // Commands.listedPlayers.
        getCommand("fix").setExecutor(new Commands());
        getCommand("fixpay").setExecutor(new Commands());
        getCommand("repair").setExecutor(new Commands());
        getCommand("repairp").setExecutor(new Commands());
        getCommand("repairp").setTabCompleter(new TypeTabComplete());

    }

    public void regEvents() {

        // registers our listeners on enable

        getServer().getPluginManager().registerEvents(new AutoRepair(), this);
        getServer().getPluginManager().registerEvents(new AskGUI(), this);

    }

    public static Main getInstance() {
        return Instance;
    }

    public static void alertConsole(String message) {

        getInstance().getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));

    }

    public static String formMessage(String message) {

        // Converts '&' colour codes into the ones the client renders, e.g. "&a" becomes green.
        return ChatColor.translateAlternateColorCodes('&', message);

    }

    // shortcuts for config lookups used across the classes

    public static String getConfigString(String path) {
        // Returns null when the key is missing from both the file and the bundled defaults.
        return data.getConfig().getString(path);
    }

    public static Boolean getConfigBoolean(String path) {
        // A missing key with no default reads as false.
        return data.getConfig().getBoolean(path);
    }

    public static List<String> getConfigStringList(String path) {
        // A missing key gives an empty list, so no notify intervals are checked.
        return data.getConfig().getStringList(path);
    }

    public static String getMessageConfigString(String path) {
        return data.getMessageConfig().getString(path);
    }

    public static String getPermissionString(String path) {
        return data.getPermissionConfig().getString(path);
    }

}
