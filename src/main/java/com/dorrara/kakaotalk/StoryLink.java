package com.dorrara.kakaotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts to the KakaoStory app: a picture by a share intent, or a story with a link by a
 * storylink: intent whose urlinfo is the given map as JSON.
 */
public class StoryLink {
	private static final String STORY_PACKAGE = "com.kakao.story";
	private static final String POSTING_URI = "storylink://posting";
	private Context mContext;

	private StoryLink(Context context) {
		mContext = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	/**
	 * True only when an installed app handles storylink: intents.
	 */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(POSTING_URI));
		return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openStoryLinkImageApp(Activity activity, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With the package set, only KakaoStory can take the intent; without it, startActivity
		// throws ActivityNotFoundException.
		intent.setPackage(STORY_PACKAGE);
		intent.setType("image/jpeg");
		// A file: Uri of the given path; the image is sent as JPEG.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		activity.startActivity(intent);
	}

	/**
	 * urlInfo values are strings, or a string array for "imageurl".
	 */
	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) {
		try {
			// The JSON form of urlInfo is encoded as a single parameter, so its quotes and braces
			// survive the URI.
			String uri = POSTING_URI + "?post=" + URLEncoder.encode(post, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&urlinfo=" + URLEncoder.encode(new JSONObject(urlInfo).toString(), encoding);
			// Throws ActivityNotFoundException when no app handles storylink: intents;
			// isAvailableIntent can tell beforehand.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (UnsupportedEncodingException e) {
			// With an unsupported encoding nothing is opened; the only trace is this log line.
			Log.e("StoryLink", "unsupported encoding " + encoding);
		}
	}
}
