// Stand-in for the GCM client library's GCMBroadcastReceiver, which the manifest registers: it hands
// what it receives to the app's GCMIntentService, as the library's receiver does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// No wake lock is held here.
		context.startService(intent);
	}
}
