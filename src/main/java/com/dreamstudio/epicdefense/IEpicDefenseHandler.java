package com.dreamstudio.epicdefense;

/**
 * What the game asks of the platform it runs on: language, toasts and dialogs, ads, purchases,
 * sharing, records and the splash.
 */
public interface IEpicDefenseHandler {

	void init();

	void laterInit();

	int getSystemLanguage();

	boolean isAdEnabled();

	void setEnableAdRequest(boolean b);

	void setEnableAdRequest(boolean b, int position);

	void setAdViewVisible(boolean visible);

	void showInterstitialAd();

	void showToast(String msg);

	void showToast(String msg, int type);

	void showConfirmDialog(String... str);

	void showEnterShopDialog(String items);

	String getModel();

	String getVersionName();

	void buy(int i);

	void shareGame();

	void playVideo();

	void submitScore(int score, int exp);

	void enterTapJoyOffers();

	void delectRecord();

	void notifyEvents(String... tags);

	void makeScreenShot(String name);

	void prepareFeedbackReward();

	void hideSplash();
}
