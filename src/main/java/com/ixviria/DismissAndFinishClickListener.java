/*
 * On click, dismisses the held dialog first and then finishes the NotificationPopup activity that
 * showed it.
 */
package com.ixviria;

import android.app.AlertDialog;
import android.view.View;

final class DismissAndFinishClickListener implements View.OnClickListener {
	final NotificationPopup popup;
	final AlertDialog dialog;

	DismissAndFinishClickListener(NotificationPopup popup, AlertDialog dialog) {
		this.popup = popup;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		popup.finish();
	}
}
