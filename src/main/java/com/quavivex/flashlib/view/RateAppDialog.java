/*
 * Builds and shows a two-button alert over the given activity; nothing appears until init is
 * called, and each call to init creates and shows a new dialog.
 */
package com.quavivex.flashlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app; Rate opens the app's page in the store, the other button closes
 * the dialog.
 */
public class RateAppDialog {

	private final Activity mActivity;

	public RateAppDialog(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Rate this app");
		builder.setMessage("If you enjoy learning with this app, please take a moment to rate it. Thank you!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The store link is built from the running package's name, so the same code opens
				// the right page for any app that uses it.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mActivity.getPackageName())));
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
