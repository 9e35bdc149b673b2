package com.dreamstudio.epicdefense;

import com.brivavan.engine.util.CatCallback;

import java.util.ArrayList;

/**
 * The Facebook calls that the game makes on its platform.
 */
public interface FacebookAction {

	void signInWithFacebook(CatCallback callback);

	boolean isLogined();

	void logout();

	FacebookUser getFacebookUser();

	ArrayList<FacebookUser> getFriends();

	void postLoginReward(int day, CatCallback call);

	void postMedal(int medal_id, int rewardPts, CatCallback call, boolean reward);

	void postShare();

	void inviteFriends();
}
