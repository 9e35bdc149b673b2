/*
 * Holds the game's user-facing text as static strings with English defaults, plus integer codes
 * for six languages and a shared TYPE field. The strings are public and non-final, so other code
 * can overwrite them in place. getAllStrs joins most of them into one string.
 */
package com.brivavan.promotion.lan;

public class Lan {
	public static final int EN = 0;
	public static final int CN_ZH = 1;
	public static final int CN_TW = 2;
	public static final int JP = 3;
	public static final int KR = 4;
	public static final int RU = 5;

	/**
	 * Nothing in this class assigns TYPE. Its static default of 0 equals EN.
	 */
	public static int TYPE;

	/**
	 * This class does nothing with the '*' in this text. It is kept verbatim.
	 */
	public static String getCoins = "download to get * coins";
	public static String moregame = "More Featured Games";
	public static String featuredgame = "Featured Games";
	public static String exitcontent = "Are you sure you want to exit?";
	public static String yes = "Yes";
	public static String no = "No";
	public static String more = "More";

	public static String expiredTitle = "Game Expired!";
	/**
	 * Four leading spaces indent each paragraph. expiredContent2 keeps the first two paragraphs
	 * and replaces the third with blank lines before the sign-off.
	 */
	public static String expiredContent = "    This version of the game is expired!\n"
			+ "    To continue playing this game, you must upgrade the game to the new version.\n"
			+ "    The new version is published with a new link, so you could delete this version after you installed the new one. All your archives will remain.\n"
			+ "\n" + "Good Luck & Have Fun! - Moonfish Games Team.";
	public static String expiredContent2 = "    This version of the game is expired!\n"
			+ "    To continue playing this game, you must upgrade the game to the new version.\n" + "\n" + "\n" + "\n"
			+ "\n" + "\n" + "Good Luck & Have Fun! - Moonfish Games Team.";
	public static String expiredConfirm = "Press Yes to download new version.";

	public static String feedbackTitle = "Join our feedback plan!";
	public static String feedbackContent = "We are working hard to improve this game, if you can leave your valuable feedback, we will be grateful. And we will reward you some coins of the game in return.\n"
			+ "\n" + "\n" + "\n" + "\n" + "\n" + "Good Luck & Have Fun! - Moonfish Games Team.";
	public static String feedbackConfirm = "Press Yes to leave feedback.";

	public static String paid = "Paid";
	public static String free = "Free";

	public Lan() {
	}

	/**
	 * Appends the strings in a fixed order with no separator between them, so word boundaries are
	 * lost. expiredContent2 is not included.
	 */
	public static String getAllStrs() {
		String s = "";
		s += getCoins;
		s += moregame;
		s += featuredgame;
		s += exitcontent;
		s += yes;
		s += no;
		s += more;
		s += expiredTitle;
		s += expiredContent;
		s += expiredConfirm;
		s += feedbackTitle;
		s += feedbackContent;
		s += feedbackConfirm;
		s += paid;
		s += free;
		return s;
	}

}
