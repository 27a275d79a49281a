/*
 * On click, starts the app's own launch activity in a new task, then dismisses the dialog and
 * finishes the popup.
 */
package com.ixviria;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

final class RelaunchAppClickListener implements View.OnClickListener {
	final NotificationPopup popup;
	final AlertDialog dialog;

	RelaunchAppClickListener(NotificationPopup popup, AlertDialog dialog) {
		this.popup = popup;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Any failure here is only printed, including a package with no launch intent, so the
		// dialog still closes.
		try {
           Intent launchIntent = popup.getApplicationContext().getPackageManager().getLaunchIntentForPackage(popup.getApplicationContext().getPackageName());
    	   launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           popup.startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dialog.dismiss();
		popup.finish();
	}
}
