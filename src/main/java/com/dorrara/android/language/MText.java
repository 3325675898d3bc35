package com.dorrara.android.language;

import java.util.Locale;

/**
 * The SDK's user-facing texts. The English text is its own key and is what every locale shows;
 * the locale string is kept as given, because the share list is picked by an exact match on it.
 */
public class MText {
	private static String mLocaleStr = Locale.getDefault().toString();

	/**
	 * Stored exactly as given, with no normalising, since matching is exact; getLocaleStr returns
	 * this same string.
	 */
	public static void setLocaleStr(String locale) {
		mLocaleStr = locale;
	}

	public static String getLocaleStr() {
		return mLocaleStr;
	}

	public static String getText(String key) {
		return key;
	}
}
