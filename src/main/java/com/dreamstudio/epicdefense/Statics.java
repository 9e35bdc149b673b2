package com.dreamstudio.epicdefense;

/**
 * Game-wide flags; adRemoved is kept in the user record.
 */
public class Statics {

	public static boolean adRemoved = false;
}
