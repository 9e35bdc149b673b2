package com.brivavan.engine;

/**
 * Engine-wide settings: the resource folder, the logical screen and HUD sizes, the device size
 * touches come in, the logic tick and the three FreeType fonts.
 */
public class Global {

	public static FreeFont fontFree = new FreeFont("data/font.ttf", 16);
	public static FreeFont fontBoldFree = new FreeFont("data/font.ttf", 16);
	public static FreeFont fontItalicFree = new FreeFont("data/font.ttf", 16);

	public static boolean needItalicFont;
	public static boolean needBoldFont;

	public static int scrWidth = 800, scrHeight = 480;
	public static int hudWidth = 800, hudHeight = 480;
	public static int devWidth = 800, devHeight = 480;
	/**
	 * Length of one logic tick in milliseconds.
	 */
	public static int frameDuration = 50;

	private static String rootSuffix = "";

	/**
	 * The folder, as a prefix of every resource name, that the players load from.
	 */
	public static void setRootSuffix(String suffix) {
		rootSuffix = suffix;
	}

	public static String getRootSuffix() {
		return rootSuffix;
	}

	/**
	 * The device's size in pixels, that touches are mapped from.
	 */
	public static void setDevSize(int width, int height) {
		devWidth = width;
		devHeight = height;
	}

	public static void setScreenResolution(int width, int height) {
		scrWidth = width;
		scrHeight = height;
	}

	public static void setHUDResolution(int width, int height) {
		hudWidth = width;
		hudHeight = height;
	}

	public static void setFrameDuration(int ms) {
		frameDuration = ms;
	}
}
