// Stand-in for the SDK's "more apps" promotion page. No promotion service is reached: show only
// logs the page it stands for.
package com.dorrara.android.ad;

import android.app.Activity;

import com.dorrara.android.Util;

public class MoreApp {
	private String mLocale;
	private String mUrl;
	private String mPlatform = "";

	public MoreApp(Activity activity, String locale, String url) {
		mLocale = locale;
		mUrl = url;
	}

	public void setPlatForm(String platform) {
		mPlatform = platform;
	}

	public void show() {
		Util.log("MoreApp", "promotion page not shown: " + mUrl + "?lang=" + mLocale + "&platform=" + mPlatform);
	}
}
