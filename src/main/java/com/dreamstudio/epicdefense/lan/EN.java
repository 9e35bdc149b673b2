/*
 * Gives Lan.fill one English name and template per GOALS row; tier II of Hunter becomes "Hunter
 * II" with "Defeat 500 enemies."
 */
package com.dreamstudio.epicdefense.lan;

/**
 * English texts.
 */
public class EN {

	public static void init() {
		Lan.fill(new String[] { "Conqueror", "Hunter", "Builder", "Smith", "Treasurer", "Guardian", "Mage", "Boss Slayer" },
				new String[] { "Clear %d levels.", "Defeat %d enemies.", "Build %d towers.", "Upgrade towers %d times.",
						"Earn %d gold.", "Finish %d waves without losing a life.", "Cast %d spells.", "Defeat %d bosses." });
	}
}
