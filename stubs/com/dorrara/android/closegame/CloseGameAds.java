// Stand-in for the SDK's exit dialog with an ad. No ad is fetched: show asks "exit the game?";
// confirming answers onComplete, cancelling or back answers onCancel.
package com.dorrara.android.closegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.language.MText;

public class CloseGameAds {

	public CloseGameAds(Dorrara dorrara, Activity activity, String adUrl, String appId) {
	}

	public void show(Activity activity, final Dorrara.DialogListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(MText.getText("Exit the game?"))
				.setPositiveButton(MText.getText("Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(new Bundle());
					}
				})
				.setNegativeButton(MText.getText("Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}
}
