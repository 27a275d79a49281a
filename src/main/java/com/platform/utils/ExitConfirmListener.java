/*
 * Click handler for an exit dialog's confirm control: it records an AppExitYes event, closes the
 * dialog, asks EngineUtils to exit, then finishes the activity.
 */
package com.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.ExitDialog;

final class ExitConfirmListener implements View.OnClickListener {

	final ExitDialog dialog;
	final Context context;

	ExitConfirmListener(ExitDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// The context must be an Activity; a failure at any step is printed and skips the steps
		// after it.
		try {

			Analytics.logEvent(
					"AppExitYes",
					"AppExit",
					EngineUtils.getServerTime()
							+ "", Analytics.Container.APPLICATION);

			dialog.dismiss();
			EngineUtils.exitApplication();

			((Activity) context).finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
