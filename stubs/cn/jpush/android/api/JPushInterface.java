// Stand-in for the JPush SDK's JPushInterface. The JPush push service is not available here, so
// every call does nothing and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Every call is empty here; the real SDK starts push delivery.
 */
public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void stopPush(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
