/*
 * Entry point for the share chooser. A constructor stores the activity, the Dorrara instance and
 * either a ready params Bundle or a subject and message. showDialog then hands these to
 * SharingListBuilder, which builds the locale-specific list and displays it. ShowMessageDialog
 * skips the list and sends the subject and message straight to the com.whatsapp package as plain
 * text.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

public class ShareList {

	private Context context;
	private Bundle params;
	private Dorrara mDorrara;
	private Dorrara.DialogListener listener;
	private String subject;
	private String message;

	public ShareList(Activity a, Dorrara mDorrara, Bundle params,
			final Dorrara.DialogListener listener) {
		this.context = a;
		this.listener = listener;
		this.params = params;
		this.mDorrara = mDorrara;
		Util.log(" mShare", "mShare init");
	}

	public ShareList(Activity a, Dorrara mDorrara, String subject,
			String message, final Dorrara.DialogListener listener) {
		this.context = a;
		this.listener = listener;
		this.subject = subject;
		this.message = message;
		this.mDorrara = mDorrara;
		Util.log(" mShare", "mShare init");
	}

	/**
	 * This constructor leaves listener null, so showDialog passes a null listener on to the
	 * builder; it fits ShowMessageDialog.
	 */
	public ShareList(Activity a, Dorrara mDorrara, String subject,
			String message) {
		this.context = a;
		this.mDorrara = mDorrara;
		this.subject = subject;
		this.message = message;
	}

	public void showDialog() {
		// The subject and message constructors give no params; the share items read these keys.
		if (params == null) {
			params = new Bundle();
			params.putString("name", subject);
			params.putString("description", message);
		}
		// A Bundle built from subject and message stays in the field, so later showDialog calls
		// reuse it rather than building it again.
		SharingListBuilder sharingBuild = new SharingListBuilder(context, mDorrara,listener, params);
		sharingBuild.show();
		

	}

	public void ShowMessageDialog() {
		// Bypasses the share list and installed-app checks and addresses the com.whatsapp package
		// directly, with subject and message as extras.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.whatsapp");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(intent);
	}


	/**
	 * Multiplies by the display density and truncates toward zero; for example, 16 dp at density
	 * 1.5 gives 24 px, and 1 dp at density 1.5 gives 1.
	 */
	public int dp2px(int dp) {
		float d = context.getResources().getDisplayMetrics().density;
		int px = (int) (dp * d);
		return px;
	}

}
