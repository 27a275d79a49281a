/*
 * When the splash dialog is dismissed, finishes the splash activity and exits the whole
 * application; any exception during this shutdown is only printed.
 */
package com.ixviria;

import android.content.DialogInterface;

import com.ellavik.android.engine.utils.EngineUtils;

final class SplashDismissListener implements DialogInterface.OnDismissListener {
	final SplashActivty splash;

	SplashDismissListener(SplashActivty splash) {
		this.splash = splash;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
try {
	dialog.dismiss();
	splash.finish();
	EngineUtils.exitApplication();
} catch (Exception e) {
  e.printStackTrace();
}
     }
}
