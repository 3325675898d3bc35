// Stand-in for the GCM client library's GCMBaseIntentService. Google Cloud Messaging is gone, so
// no registration id and no message is ever delivered: onHandleIntent does nothing.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		// The sender ids go unused here, unlike the library.
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
