// Stand-in for the GCM client library's GCMRegistrar. Google Cloud Messaging is gone: the checks
// pass, registering never completes, and the device has no registration id ("").
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	/**
	 * The library throws on a bad manifest.
	 */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}

	public static boolean isRegistered(Context context) {
		return false;
	}

	public static void unregister(Context context) {
	}
}
