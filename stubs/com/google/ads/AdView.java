package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Google AdMob SDK's banner AdView (ad services are not rebuilt here): an empty
 * view that loads nothing and reaches no network.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
