/*
 * Click handler for an exit dialog's cancel control: it records an AppExitCancel event under
 * Application, stamped with the server time, then closes the dialog.
 */
package com.platform.utils;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.ExitDialog;

final class ExitCancelListener implements View.OnClickListener {

	final ExitDialog	dialog;

	ExitCancelListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		Analytics.logEvent(
				"AppExitCancel",
				"AppExit",
				EngineUtils.getServerTime()
						+ "", Analytics.Container.APPLICATION);

		dialog.dismiss();
	}
}
