// Stand-in for Vault's economy service: balances in memory, no overdraft.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/**
 * Vault's Economy is an interface; this class keeps balances itself.
 */
public class Economy {

	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String player) {
		return balances.getOrDefault(player, 0.0);
	}

	public EconomyResponse depositPlayer(String player, double amount) {
		balances.put(player, getBalance(player) + amount);
		return new EconomyResponse(true);
	}

	public EconomyResponse withdrawPlayer(String player, double amount) {
		if (getBalance(player) < amount) {
			return new EconomyResponse(false);
		}
		balances.put(player, getBalance(player) - amount);
		return new EconomyResponse(true);
	}
}
