// Stand-in for the Google Play billing sample helper's IabResult: the outcome of a billing call.
package com.dorrara.android.payment.util;

public class IabResult {
	private int mResponse;
	private String mMessage;

	/**
	 * Keeps the message as given; the sample appends the response description.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
