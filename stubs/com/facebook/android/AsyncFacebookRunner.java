// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner. The Graph API cannot be
// reached here: every request answers, on its own thread, with a Graph error object, which
// Util.parseJson turns into a FacebookError, so the caller's failure path runs.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}

	/**
	 * Parameters are ignored here; the SDK sends them with the request.
	 */
	public void request(final String graphPath, Bundle parameters, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				String response;
				try {
					JSONObject error = new JSONObject();
					error.put("type", "OAuthException");
					error.put("message", "Facebook is not available: " + httpMethod + " " + graphPath);
					response = new JSONObject().put("error", error).toString();
				} catch (JSONException e) {
					response = "";
				}
				listener.onComplete(response);
			}
		}.start();
	}

	public interface RequestListener {
		public void onComplete(String response);
	}
}
