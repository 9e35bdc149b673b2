package com.brivavan.promotion;

/**
 * What the promotion system asks of the device it runs on.
 */
public interface IPromoSystemDeviceHandler {

	String getPackageName();

	void addRewardPoints(int points);
}
