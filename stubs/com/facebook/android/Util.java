// Stand-in for the old Facebook Android SDK's Util: clearing the WebView cookies and reading
// Graph API answers.
package com.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static void clearCookies(Context context) {
		// The context is unused here, unlike the SDK.
		CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * Parses a Graph API answer; an answer holding an "error" object throws FacebookError with
	 * its message.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			throw new FacebookError(error.optString("message"));
		}
		return json;
	}
}
