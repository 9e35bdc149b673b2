package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the Google AdMob SDK's InterstitialAd (ad services are not rebuilt here): no network;
 * loadAd makes a blank ad ready at once and show() uses it up.
 */
public class InterstitialAd {

	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		ready = true;
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
	}
}
