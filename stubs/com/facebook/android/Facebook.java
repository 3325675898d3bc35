// Stand-in for the old Facebook Android SDK's Facebook class. Facebook sign-in is not available
// here: authorize reports an error, so no token is ever issued; a token restored by the game is
// only kept and returned.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {
	private String mAccessToken;
	private long mAccessExpires;

	/**
	 * The app id is ignored; the SDK keeps it for sign-in.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Answers on the main thread, as a login dialog would, with onError.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new DialogError("Facebook is not available"));
			}
		});
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
