/*
 * Opens the payment web pages in a WebViewDialog and offers a static server-side verify call. The
 * constructor fixes the player id and locale. Each dialog gets a lang parameter from getBaseParams
 * and a base URL chosen by the instance's sandbox flag. showPayDialog maps a payment type onto a
 * page path and, for the support page, onto a different host with reduced parameters.
 * verifyTransaction decodes a signed result, re-signs its transaction id and calls the server's
 * verify path, logging the reply. WebViewDialog also uses the static path constants to spot the
 * complete page and to verify.
 */
package com.dorrara.android.payment;

import android.os.Bundle;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.util.Locale;

import org.json.JSONObject;

public class Payment {

	private Locale mLocale;
	private Dorrara mDorrara;

	private String mSnid;
	private String mAppId;

	boolean isSandbox = false;

	/**
	 * A system property can override the live base URL; both bases end with a slash so paths
	 * append directly.
	 */
	public final static String PAYMENT_URL = System.getProperty("cappuccino.server", "https://billing.example") + "/";
	public final static String PAYMENT_URL_SANDBOX = "https://billing-sandbox.example/";
	public static final String DIRECT_CHARGE = "0"; // 直接購買
	public static final String SHOW_CODE = "1"; // 先Show Code
	public static String mCheckTransaction = "payment/transactionsList";// check
																		// unpaid
	public static String mVerify = "payment/verify"; // check result
	public static String mComplete = "payment/complete"; // check result
	public static String CallBackType_Normal = "0";
	public static String CallBackType_Checking = "1";

	public Payment(Dorrara pDorrara, String pSnid) {

		mDorrara = pDorrara;
		mAppId = mDorrara.getAppId();

		// With a valid session, the player id from the Dorrara object wins over the snid passed
		// in.
		if (mDorrara.isSessionValid()) {
			mSnid = mDorrara.getPlayerId();
		} else {
			mSnid = pSnid;
		}

		// A locale such as zh_tw becomes language zh and country TW; a value without an underscore
		// is used as the language alone.
		if (mDorrara.getLocale().contains("_")) {
			String[] splitLan = mDorrara.getLocale().split("_");
			String language = splitLan[0];
			String country = splitLan[1];
			mLocale = new Locale(language, country.toUpperCase());
		} else {
			mLocale = new Locale(mDorrara.getLocale());
		}
	}

	/**
	 * Dorrara payment webview
	 * 
	 * @param callback
	 */
	public void showPayDialog(Callback callback) {
		// Direct charge with an empty payment type, so the page URL is the base, the app id and an
		// empty action.
		showPayDialog(DIRECT_CHARGE, "", null, callback);// direct charge
	}

	/**
	 * @param showcode
	 *            String. Direct charge是0，Show Code是1
	 * @param paymentType
	 *            String. ""即是正常的Direct Charge及Show Code，"cs"是開啟客服頁面，
	 *            "unfinishTransaction"是開啟未完成交易頁面，其他值則開啟該類型的付費頁面
	 * @param productId
	 *            String. 遊戲商品sku
	 * @param callback
	 */
	public void showPayDialog(String showcode, String paymentType, String productId, Callback callback) {

		Bundle params = getBaseParams();
		params.putString("showcode", showcode);// direct charge
		params.putString("snid", mSnid);
		params.putString("appUniqueName", mAppId);
		params.putString("productId", productId);
		String baseUrl = getBaseUrl();
		// Example: cs gives site/service on the support host. params is rebuilt so only lang is
		// sent, and without appUniqueName WebViewDialog builds base plus site/service with no app
		// id.
		if (paymentType.equals("cs")) {
			paymentType = "site/service";
			baseUrl = "https://support.example/";
			params = getBaseParams();

		} else if (paymentType.equals("unfinishTransaction")) {
			paymentType = "payment/unfinishTransaction";
			baseUrl = getBaseUrl();
		} else {
			// Any other type, such as xyz, becomes xyz/index under the app id; an empty type keeps
			// the action empty.
			if (!paymentType.equals("")) {
				paymentType = paymentType + "/index";
				baseUrl = getBaseUrl();
			}
		}

		WebViewDialog dialog = new WebViewDialog(mDorrara, mSnid, baseUrl, paymentType, params, callback);
		dialog.show();

	}

	/**
	 * Dorrara enter code webview
	 * 
	 * @param callback
	 *            payment callback
	 */
	public void showEnterCodeDialog(Callback callback) {
		Bundle params = getBaseParams();
		params.putString("appid", mAppId);
		params.putString("snid", mSnid);

		WebViewDialog dialog = new WebViewDialog(mDorrara, mSnid, getBaseUrl(), "payment/entercode", params, callback);
		dialog.show();
	}

	/**
	 * set local
	 * 
	 * @param local
	 *            locale state[ex: zh_TW]
	 */
	public void setLocale(Locale local) {
		this.mLocale = local;
	}

	/**
	 * set web url is sandbox
	 * 
	 * @param isSandBox
	 *            boolean
	 */
	public void setIsSandBox(boolean isSandBox) {

		this.isSandbox = isSandBox;

	}

	public static void verifyTransaction(final String appId,final String secretKey, final String snid,final String url, String Sig) {
		// Nothing is sent unless the decoded bundle's error field is the string false.
		Bundle signedBundle = Util.decodeSignedRequest(Sig, secretKey);
		if (signedBundle.getString("error").equals("false")) {

			String playload = signedBundle.getString("payload");

			try {
				JSONObject jsonObject = new JSONObject(playload); // 解析payload

				// optString gives an empty string when the payload has no transactionId, and the
				// request is still sent.
				String transactionId = jsonObject.optString("transactionId");

				Bundle signedRequestParams = new Bundle();
				signedRequestParams.putString("transactionId", transactionId);
				signedRequestParams.putString("snid", snid);
				String signedRequest = Util.generateSignedRequest(signedRequestParams, secretKey);

				Bundle params = new Bundle();
				// Unlike the dialog's verify call, this one adds transfer=1, and url comes from
				// the caller rather than from a sandbox flag.
				params.putString("transfer", "1");
				params.putString("appId", appId);
				params.putString("signedRequest", signedRequest);

				// send verify
				AsyncRequest async = new AsyncRequest(url + mVerify, Util.Method.get, params) {
					@Override
					protected void onPostExecute(String response) {
						Util.log("PaymentVerify", "actionVerify: " + response);

					}
				};
				async.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Bundle getBaseParams() {
		Bundle bundle = new Bundle();
		// A null locale, as after setLocale(null), falls back to the device default and is kept.
		if (mLocale == null) {
			mLocale = Locale.getDefault();
		}
		bundle.putString("lang", mLocale.toString());

		return bundle;
	}

	private String getBaseUrl() {
		return isSandbox ? PAYMENT_URL_SANDBOX : PAYMENT_URL;
	}

	/**
	 * Bundles passed to onComplete carry callback_type, CallBackType_Normal or
	 * CallBackType_Checking, telling how the result arrived.
	 */
	public interface Callback {
		public void onComplete(Bundle values);

		public void onCancel();

		public void onError(String errorCode, String cause);

	}

}
