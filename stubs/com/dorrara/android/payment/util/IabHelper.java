// Stand-in for the Google Play billing sample helper IabHelper. Google Play billing is not
// available here, so every purchase stays unpaid: setup answers "billing unavailable". Only a
// test's own call to setPaidForTest(true) lets setup, purchase and consume succeed.
package com.dorrara.android.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static boolean sPaidForTest = false;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: true makes the next purchases succeed.
	 */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(result());
	}

	/**
	 * Answers at once, unlike the sample, which opens Google Play and answers from
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		listener.onIabPurchaseFinished(result(), sPaidForTest ? new Purchase(UUID.randomUUID().toString(), sku, extraData) : null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, result());
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	private static IabResult result() {
		return sPaidForTest ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
