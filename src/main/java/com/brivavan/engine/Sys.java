package com.brivavan.engine;

/**
 * The game's language: one of those the game supports, the first of them being the default.
 */
public class Sys {
	public static int lan;

	private static int[] supportedLanguages = { 0 };

	public static void setSupportedLanguage(int... lans) {
		supportedLanguages = lans;
	}

	public static boolean isSupported(int language) {
		for (int l : supportedLanguages) {
			if (l == language) {
				return true;
			}
		}
		return false;
	}

	public static int getDefaultLanguage() {
		return supportedLanguages[0];
	}

	public static void setLanguage(int language) {
		lan = language;
	}
}
