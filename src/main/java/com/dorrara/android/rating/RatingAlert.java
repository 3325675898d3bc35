/*
 * Counts calls to check in private shared preferences and, once the count reaches enterCount,
 * shows a three-button dialog whose handlers write back to the same preferences, so the state
 * outlives the process.
 */
package com.dorrara.android.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorrara.android.Util;
import com.dorrara.android.language.MText;

/**
 * Asks the player to rate the game. enterCount is the number of launches (calls to check) after
 * which the question is asked; "Later" starts the count again, while "Rate now" and "No, thanks"
 * end the asking for good.
 */
public class RatingAlert {
	private static final String PREFS = "DORRARA_RATING";
	private static final String KEY_COUNT = "enter_count";
	/**
	 * Once true, check returns before counting, so the dialog never appears again.
	 */
	private static final String KEY_DONE = "done";

	private Activity mActivity;
	private String mPackageId;
	private int mEnterCount;

	public RatingAlert(Activity activity, String packageId, int enterCount) {
		mActivity = activity;
		mPackageId = packageId;
		mEnterCount = enterCount;
	}

	public void check() {
		final SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONE, false)) {
			return;
		}
		// The count is stored before the threshold test; with enterCount 3, the first two calls
		// return and the third shows the dialog, while 0 or 1 asks on the first call.
		int count = prefs.getInt(KEY_COUNT, 0) + 1;
		prefs.edit().putInt(KEY_COUNT, count).commit();
		// Past the threshold, each later call shows the dialog again until a button is pressed.
		if (count < mEnterCount) {
			return;
		}
		new AlertDialog.Builder(mActivity)
				.setMessage(MText.getText("Enjoying the game? Please rate it!"))
				.setPositiveButton(MText.getText("Rate now"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).commit();
						try {
							// Done is already stored, so a device without a market app is not
							// asked again either.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageId)));
						} catch (ActivityNotFoundException e) {
							Util.log("RatingAlert", "no market app");
						}
					}
				})
				.setNeutralButton(MText.getText("Later"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Back to zero, so the dialog returns after another enterCount calls.
						prefs.edit().putInt(KEY_COUNT, 0).commit();
					}
				})
				.setNegativeButton(MText.getText("No, thanks"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).commit();
					}
				})
				.show();
	}
}
