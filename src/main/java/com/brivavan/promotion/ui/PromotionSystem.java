package com.brivavan.promotion.ui;

import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.bean.PromoProtocal;
import com.brivavan.promotion.bean.PromoteData;

/**
 * The promotion system of the running game: the device it asks things of and its protocol to the
 * promotion server. The last one made is the instance.
 */
public class PromotionSystem {

	private static PromotionSystem instance;

	public IPromoSystemDeviceHandler handler;
	public PromoProtocal promoProtrol;

	public PromotionSystem(IPromoSystemDeviceHandler handler) {
		this.handler = handler;
		promoProtrol = new PromoProtocal(new PromoteData());
		instance = this;
	}

	public static PromotionSystem getInstance() {
		return instance;
	}
}
