package com.dreamstudio.epicdefense.lan;

/**
 * The game's texts in the current language, filled by the init() of EN, CN, CN_TW, JP or KO. The 40
 * achievements are 8 kinds of 5 tiers each: achievement k*5+t is tier t of kind k.
 */
public class Lan {

	/** Achievement titles, 0..39. */
	public static String[] achieveTitles = new String[40];

	/** Achievement descriptions, 0..39. */
	public static String[] achieveDescriptions = new String[40];

	private static final String[] TIERS = { "I", "II", "III", "IV", "V" };

	/** The goal of each tier, per kind: levels, enemies, towers, upgrades, gold, waves, spells, bosses. */
	private static final int[][] GOALS = {
		{ 3, 5, 10, 20, 30 },
		{ 100, 500, 2000, 5000, 10000 },
		{ 10, 50, 100, 300, 500 },
		{ 10, 50, 100, 300, 500 },
		{ 1000, 5000, 20000, 50000, 100000 },
		{ 5, 10, 20, 50, 100 },
		{ 10, 50, 100, 300, 500 },
		{ 3, 5, 10, 20, 50 },
	};

	/**
	 * Fills the 40 texts from the 8 kinds' names and descriptions (each description holds %d, the goal).
	 */
	static void fill(String[] names, String[] descriptions) {
		for (int k = 0; k < GOALS.length; k++) {
			for (int t = 0; t < TIERS.length; t++) {
				achieveTitles[k * 5 + t] = names[k] + " " + TIERS[t];
				achieveDescriptions[k * 5 + t] = descriptions[k].replace("%d", "" + GOALS[k][t]);
			}
		}
	}
}
