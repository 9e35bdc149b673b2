package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stands in for the store's billing service, the one bound by the intent action
 * "com.android.vending.billing.MarketBillingService.BIND". It takes purchases (every check
 * answers RESULT_OK, 0) and answers every purchase unpaid (RESULT_USER_CANCELED, 1), unless a
 * test has set another answer.
 */
public class MarketBillingService extends Service {
	private static int purchaseAnswer = 1;

	/** For tests only: the response code that later purchases get (0 = paid, 1 = unpaid). */
	public static void setPurchaseAnswer(int responseCode) {
		purchaseAnswer = responseCode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				Bundle answer = new Bundle();
				boolean purchase = "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"));
				answer.putInt("RESPONSE_CODE", purchase ? purchaseAnswer : 0);
				return answer;
			}
		};
	}
}
