package com.dreamstudio.epicdefense;

/**
 * A Facebook user as the game sees it; a field the account does not share stays at its default.
 */
public class FacebookUser {
	public String firstName;
	public String lastName;
	public String name;
	public String email;
	public boolean male;
}
