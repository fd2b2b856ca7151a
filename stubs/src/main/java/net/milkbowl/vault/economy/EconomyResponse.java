/* Stand-in for Vault's economy API, which no registry here serves: only what the plug-in calls. */
package net.milkbowl.vault.economy;

/** The outcome of a transaction. */
public class EconomyResponse {

    public final double amount;
    public final double balance;
    private final boolean success;

    public EconomyResponse(double amount, double balance, boolean success) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
