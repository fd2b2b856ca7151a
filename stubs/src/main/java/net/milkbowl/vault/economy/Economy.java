/* Stand-in for Vault's economy API, which no registry here serves: only what the plug-in calls. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** What an economy plug-in offers through Vault. */
public interface Economy {

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
