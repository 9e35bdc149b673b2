package com.brivavan.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.brivavan.payment.Consts.ResponseCode;

import java.util.LinkedList;

/**
 * Talks to the store's billing service (in-app billing version 2): binds to it by its intent
 * action, sends each request as a Bundle through its IPC interface and hands the response code
 * of the store's answer to ResponseHandler. Requests made before the store is bound wait for it;
 * when what is bound is not the store, they are answered RESULT_BILLING_UNAVAILABLE.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;

	private IMarketBillingService mService;

	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/** A request to the store; run() sends it and hands on the answer. */
	abstract class BillingRequest {
		/** Sends the request, binding the store first when needed; false when it can't be bound. */
		boolean runRequest() {
			if (mService != null) {
				run();
				return true;
			}
			if (mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION)
					.setPackage(Consts.MARKET_PACKAGE), BillingService.this, Context.BIND_AUTO_CREATE)) {
				mPendingRequests.add(this);
				return true;
			}
			Log.w(TAG, "could not bind to the store");
			return false;
		}

		void run() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method());
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			ResponseCode code;
			try {
				code = ResponseCode.valueOf(mService.sendBillingRequest(request)
						.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
			} catch (RemoteException e) {
				mService = null;
				code = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
			}
			responseCodeReceived(code);
		}

		abstract String method();

		void addParams(Bundle request) {
		}

		abstract void responseCodeReceived(ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		String method() {
			return "CHECK_BILLING_SUPPORTED";
		}

		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	/** A purchase of one product; the store's answer says whether it was paid. */
	public class RequestPurchase extends BillingRequest {
		private final String mProductId;
		private final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		String method() {
			return "REQUEST_PURCHASE";
		}

		void addParams(Bundle request) {
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/** A restore of managed purchases; the game sells only unmanaged packs and never sends one. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** Asks the store whether it takes purchases; the answer reaches onBillingSupported. */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	/** Asks the store to sell productId; the answer reaches onRequestPurchaseResponse. */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public void unbind() {
		try {
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			// never bound
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		while (!mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.removeFirst();
			if (mService != null) {
				request.run();
			} else {
				request.responseCodeReceived(ResponseCode.RESULT_BILLING_UNAVAILABLE);
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
