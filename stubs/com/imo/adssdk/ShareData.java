package com.imo.adssdk;

import android.content.Context;

/**
 * Stand-in for the IMO ads SDK's ShareData (ad services are not rebuilt here): it shows no ads and
 * reaches no network.
 */
public class ShareData {

	/** Where an ad is placed: the centre of the screen. */
	public static final int center_pos = 0;

	public static void callScripts(Context context) {
	}

	public static void InitImoAds(Context context, int position, Class<?> activity, boolean show, boolean moreGame) {
	}

	public static void CallMoreGame(Context context, boolean exit, int position) {
	}
}
