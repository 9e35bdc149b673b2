package com.brivavan.payment;

import android.app.Activity;
import android.os.Handler;

import com.brivavan.payment.Consts.PurchaseState;
import com.brivavan.payment.Consts.ResponseCode;

/**
 * The activity's side of billing: ResponseHandler calls these callbacks on the observer's Handler.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	/** Whether the store takes purchases. */
	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	/** The store's answer to a purchase request. */
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			ResponseCode responseCode);

	void post(Runnable r) {
		mHandler.post(r);
	}
}
