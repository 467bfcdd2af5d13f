package dev.synozo.teamhomegui.utils;

import dev.synozo.teamhomegui.TeamPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Manages Vault economy integration for charging fees.
 */
public class EconomyManager {

    private final TeamPlugin plugin;
    private Economy economy;

    public EconomyManager(TeamPlugin plugin) {
        this.plugin = plugin;
        // The hook is attempted only here. If Vault or an Economy provider is absent, economy
        // stays null and hasEconomy is false for this object's lifetime.
        setupEconomy();
    }

    /**
     * Sets up Vault economy integration.
     * @return true if economy was successfully hooked
     */
    private boolean setupEconomy() {
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }

        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }

        economy = rsp.getProvider();
        return economy != null;
    }

    /**
     * Checks if economy is available.
     * @return true if Vault economy is hooked
     */
    public boolean hasEconomy() {
        return economy != null;
    }

    /**
     * Checks if a player has enough money.
     * @param player The player to check
     * @param amount The amount needed
     * @return true if player has enough money
     */
    public boolean hasMoney(Player player, double amount) {
        // Without a hook this is always false. When economy.enabled is true and a cost is positive
        // but no hook exists, the charge methods therefore refuse the action with the
        // insufficient-funds message.
        return hasEconomy() && economy.has(player, amount);
    }

    /**
     * Withdraws money from a player's balance.
     * @param player The player to charge
     * @param amount The amount to withdraw
     * @return true if transaction was successful
     */
    public boolean withdrawMoney(Player player, double amount) {
        if (!hasEconomy()) {
            return true; // If no economy, allow the action
        }

        // The balance is checked before withdrawing, so a short balance returns false and nothing
        // is taken.
        if (economy.has(player, amount)) {
            return economy.withdrawPlayer(player, amount).transactionSuccess();
        }
        return false;
    }

    /**
     * Gets a player's balance.
     * @param player The player to check
     * @return The player's balance, or 0 if no economy
     */
    public double getBalance(Player player) {
        return hasEconomy() ? economy.getBalance(player) : 0.0;
    }

    /**
     * Checks if a player can afford the sethome cost and charges them if so.
     * @param player The player to charge
     * @return true if player was charged or economy is disabled
     */
    public boolean chargeForSetHome(Player player) {
        // Each charge is free when economy.enabled is false or the configured cost is zero or
        // negative.
        if (!plugin.getHomeConfig().getBoolean("economy.enabled", false)) {
            return true;
        }

        double cost = plugin.getHomeConfig().getDouble("economy.sethome-cost", 0.0);
        if (cost <= 0) {
            return true;
        }

        if (!hasMoney(player, cost)) {
            String msg = plugin.getHomeConfig().getString("messages.insufficient-funds", "&cYou need &e${amount} &cto do that.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return false;
        }

        if (withdrawMoney(player, cost)) {
            String msg = plugin.getHomeConfig().getString("messages.sethome-charged", "&aCharged &e${amount} &afor setting home.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return true;
        }

        // This is reached only when the provider reports a failed transaction. No charged message
        // is sent in that case.
        return false;
    }

    /**
     * Checks if a player can afford the teleport cost and charges them if so.
     * @param player The player to charge
     * @return true if player was charged or economy is disabled
     */
    public boolean chargeForTeleport(Player player) {
        if (!plugin.getHomeConfig().getBoolean("economy.enabled", false)) {
            return true;
        }

        double cost = plugin.getHomeConfig().getDouble("economy.teleport-cost", 0.0);
        if (cost <= 0) {
            return true;
        }

        if (!hasMoney(player, cost)) {
            String msg = plugin.getHomeConfig().getString("messages.insufficient-funds", "&cYou need &e${amount} &cto do that.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return false;
        }

        if (withdrawMoney(player, cost)) {
            String msg = plugin.getHomeConfig().getString("messages.teleport-charged", "&aCharged &e${amount} &afor teleporting.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return true;
        }

        return false;
    }

    /**
     * Checks if a player can afford the team creation cost and charges them if so.
     * @param player The player to charge
     * @return true if player was charged or economy is disabled
     */
    public boolean chargeForTeamCreate(Player player) {
        // Team creation reads its settings and messages from the team config, not the home config.
        if (!plugin.getTeamConfig().getBoolean("economy.enabled", false)) {
            return true;
        }

        double cost = plugin.getTeamConfig().getDouble("economy.create-cost", 0.0);
        if (cost <= 0) {
            return true;
        }

        if (!hasMoney(player, cost)) {
            String msg = plugin.getTeamConfig().getString("messages.insufficient-funds", "&cYou need &e${amount} &cto do that.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return false;
        }

        if (withdrawMoney(player, cost)) {
            String msg = plugin.getTeamConfig().getString("messages.create-charged", "&aCharged &e${amount} &afor creating team.")
                    .replace("{amount}", String.format("%.2f", cost));
            player.sendMessage(TeamPlugin.color(msg));
            return true;
        }

        return false;
    }
}
