/*
 * Runs a Google Play in-app purchase for one product and reports it to the payment server.
 * startFlow makes a per-purchase remark and sends it with the product id to the prePayment
 * endpoint. It then sets up IabHelper and launches the purchase with the remark as developer
 * payload. A successful purchase is consumed, and only a successful consume posts the order to the
 * record endpoint, whose response reaches the DialogListener as payment_sig. Setup or purchase
 * failures go to the listener's onError, and after dispose startFlow does nothing.
 */
package com.dorrara.android.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.Dorrara;
import com.dorrara.android.DorraraError;
import com.dorrara.android.Util;
import com.dorrara.android.payment.util.IabHelper;
import com.dorrara.android.payment.util.IabResult;
import com.dorrara.android.payment.util.Purchase;

public class GooglePlayInAppBillingHelper {

	private static final String TAG = "GooglePlayBillingHelper";
	private Dorrara mDorrara;
	private Dorrara.DialogListener mDialogListener;
	private String mSnid;
	/**
	 * Set in the constructor and cleared by dispose; startFlow checks it for null before starting.
	 */
	IabHelper mHelper;

	public GooglePlayInAppBillingHelper(Dorrara dorrara, String snid, Dorrara.DialogListener listener) {
		String base64PublicKey = dorrara.getBase64PublicKey();
		// A missing key fails here, at construction, because IabHelper needs it to verify purchase
		// signatures.
		if (TextUtils.isEmpty(base64PublicKey)) {
			throw new IllegalArgumentException(
					"base64PublicKey is empty, please user Dorrara.setBase64PublicKey() set");
		}
		mDorrara = dorrara;
		mSnid = snid;
		mDialogListener = listener;

		mHelper = new IabHelper(mDorrara.getActivity(), base64PublicKey);
		if (Util.getDebug()) {
			mHelper.enableDebugLogging(true);
		}
		// Registers this instance with the Dorrara object only after the IabHelper exists.
		mDorrara.setGooglePlayInAppBillingHelper(this);
	}

	/**
	 * 透過google play start purchase。<br>
	 * 
	 * @param productId
	 *            商品sku
	 * @param listener
	 *            OnFinishedListener
	 */
	// 透過GooglePlay開始購買商品
	public void startFlow(final String productId, final OnFinishedListener listener) {
		if (mHelper == null) {
			Util.log(TAG, "can not start folw, because this has disposed");
			return;
		}
		Util.log(TAG, "start payment flow");
		// The remark hashes snid, productId and the current time, so two flows for the same
		// product differ. It is computed before both requests, so the prePayment call and the
		// purchase payload carry the same value, and postToPaymentServer reads it back from the
		// purchase.
		Util.log(TAG, "start setup");
		// 產生發送給Memoriki server的remark
		final String remark = Util.md5(mSnid + productId + System.currentTimeMillis());
		// 把資料送給Memoriki server
		prePostToServer(productId, remark);
		// The prePayment request runs asynchronously and is not awaited; setup starts at once, and
		// that response is only logged.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				Util.log(TAG, "finished setup: " + result);
				if (result.isSuccess()) {
					Util.log(TAG, "launch purchase flow");
					// The remark becomes the developer payload; 10001 is the request code that
					// must come back through handleActivityResult for IabHelper to accept the
					// result.
					mHelper.launchPurchaseFlow(mDorrara.getActivity(), productId, 10001,
							mIabPurchaseFinishedListener, remark);
				} else {
					// Setup failure ends the flow here; no purchase is launched.
					if (mDialogListener != null)
						mDialogListener.onError(new DorraraError(result.getMessage()));
				}
			}
		});
	}

	/**
	 * 處理GooglePlay回應
	 * 
	 * @param requestCode
	 *            int
	 * @param resultCode
	 *            int
	 * @param data
	 *            intent
	 * @return 是否由GooglePlay處理
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// True means IabHelper took the result as part of its purchase flow; other results are
		// left for the caller.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * release memory
	 */
	public void dispose() {
		// A second call finds mHelper null and does nothing.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * 把productId及remark送給Memoriki server
	 * 
	 * @param productId
	 *            商品sku
	 * @param remark
	 *            自定義remark
	 */
	private void prePostToServer(String productId, String remark) {
		Util.log(TAG, "start pre-post to Dorrara server");
		// Product id and remark are signed with the app's secret key; only snid and the signed
		// request go in the query.
		Bundle requestParams = new Bundle();
		requestParams.putString("productId", productId);
		requestParams.putString("remark", remark);

		String signedRequest = Util.generateSignedRequest(requestParams, mDorrara.getSecretKey());
		// Sandbox choice comes from the static Dorrara.paymentSandBox flag, not from
		// Payment.setIsSandBox; the path becomes base + appId + /googlewallet/prePayment.
		String url = Dorrara.paymentSandBox ? Payment.PAYMENT_URL_SANDBOX : Payment.PAYMENT_URL;
		url = url + mDorrara.getAppId() + "/googlewallet/prePayment";

		Bundle params = new Bundle();
		params.putString("snid", mSnid);
		params.putString("signedRequest", signedRequest);
		AsyncRequest async = new AsyncRequest(url, Util.Method.get, params) {
			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				Util.log(TAG, "response from Dorrara payment server : " + response);
			}
		};
		async.execute();

	}

	/**
	 * 把orderId, productId送給Memoriki server
	 * 
	 * @param purchase
	 *            購買結果
	 */
	private void postToPaymentServer(Purchase purchase) {
		Util.log(TAG, "start post result to Dorrara server");
		Bundle requestParams = new Bundle();
		requestParams.putString("orderId", purchase.getOrderId());
		requestParams.putString("productId", purchase.getSku());
		// The developer payload is the remark made in startFlow, letting the server link this
		// record to the earlier prePayment call.
		requestParams.putString("remark", purchase.getDeveloperPayload());

		String signedRequest = Util.generateSignedRequest(requestParams, mDorrara.getSecretKey());
		String url = Dorrara.paymentSandBox ? Payment.PAYMENT_URL_SANDBOX : Payment.PAYMENT_URL;
		url = url + mDorrara.getAppId() + "/googlewallet/record";

		Bundle params = new Bundle();
		params.putString("snid", mSnid);
		params.putString("signedRequest", signedRequest);
		AsyncRequest async = new AsyncRequest(url, Util.Method.get, params) {
			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				Util.log(TAG, "response from Dorrara payment server : " + response);
				// 以payment_sig通知callback付費結果
				if (response != null) {
					Bundle args = new Bundle();
					args.putString("payment_sig", response);
					args.putString("callback_type", Payment.CallBackType_Normal);

					if (mDialogListener != null)
						mDialogListener.onComplete(args);
				}
			}
		};
		async.execute();
	}

	// google purchase finished
	IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Util.log(TAG, "finished purchase flow: " + result);

			if (result.isSuccess()) {
				// 付費完後，需呼叫consume，而且呼叫成功後才視為真正購買成功
				Util.log(TAG, "start consume");
				// The result continues in mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else {
				if (mDialogListener != null)
					mDialogListener.onError(new DorraraError(result.getMessage()));
			}
		}
	};

	// google consume finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// A failed consume is dropped: nothing is logged, the listener is not told, and the
			// server record is not posted.
			if (result.isSuccess()) {
				Util.log(TAG, "finished consume: " + result);
				// 付款成功後，再通知Memoriki server
				postToPaymentServer(purchase);
			}
		}
	};

	public interface OnFinishedListener {
		public void onFinished();
	}

}
