package com.brivavan.engine.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Small helpers: random numbers and string splitting.
 */
public class Tool {
	private static Random random = new Random();

	/**
	 * A random number from 0 to n-1.
	 */
	public static int getRandom(int n) {
		return random.nextInt(n);
	}

	/**
	 * Splits at every occurrence of separator, taken literally; empty pieces are kept.
	 */
	public static String[] split(String str, String separator) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = str.indexOf(separator, start)) >= 0) {
			parts.add(str.substring(start, end));
			start = end + separator.length();
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
