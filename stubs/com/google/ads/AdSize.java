package com.google.ads;

/**
 * Stand-in for the Google AdMob SDK's AdSize (ad services are not rebuilt here).
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
