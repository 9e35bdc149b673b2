package com.brivavan.android.resource;

/**
 * The sound effects, by index: names under Global's root suffix.
 */
public class SoundPlayer {
	private static String[] names = {};

	public static void init(String[] names) {
		SoundPlayer.names = names;
	}
}
