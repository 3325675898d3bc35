// Stand-in for the Google Play billing sample helper's Purchase: one bought item.
package com.dorrara.android.payment.util;

public class Purchase {
	private String mOrderId;
	private String mSku;
	private String mDeveloperPayload;

	/**
	 * Takes the fields directly; the sample's Purchase parses them from the purchase JSON.
	 */
	Purchase(String orderId, String sku, String developerPayload) {
		mOrderId = orderId;
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
