package com.dorrara.kakaotalk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A message with a link, handed to the KakaoTalk app as a kakaolink: intent.
 */
public class KakaoLink {
	private Context mContext;
	private Intent mIntent;

	/**
	 * The values are URL-encoded with the given encoding, which must be supported.
	 */
	public KakaoLink(Context ctx, String url, String appId, String appVer, String msg, String encoding)
			throws UnsupportedEncodingException {
		mContext = ctx;
		// URLEncoder turns spaces into '+'. A null value throws NullPointerException from
		// URLEncoder.
		String uri = "kakaolink://send?msg=" + URLEncoder.encode(msg, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding);
		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/**
	 * True only when an installed app handles the intent.
	 */
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities in CATEGORY_DEFAULT, which startActivity with
		// an implicit intent requires.
		return !mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return mIntent;
	}
}
