/*
 * Declares analytics events only; implementers decide where they go. The bonus and pay overloads
 * differ in whether coins alone or an item with amount and price is reported.
 */
package com.dreamstudio.epicdefense;

/**
 * The game's analytics events: purchases, rewards, levels and the player.
 */
public interface UMGameHandler {

	void buy(String item, int amount, double price);

	void use(String item, int amount, double price);

	void bonus(String item, int amount, double price, int trigger);

	void bonus(double coins, int trigger);

	void startLevel(String level);

	void finishLevel(String level);

	void failLevel(String level);

	void pay(double cash, double coins, int source);

	void pay(double cash, String item, int amount, double price, int source);

	void setPlayerLevel(String level);

	void setPlayerInfo(String id, int gender, int age, String platform);
}
