/*
 * Handles the continue choice of the upgrade dialog: it closes the dialog and goes on to the main
 * screen without upgrading.
 */
package com.ixviria;

import android.util.Log;
import android.view.View;

final class UpgradeContinueClickListener implements View.OnClickListener {
    final SplashActivty activity;
    final ExitDialog dialog;

    UpgradeContinueClickListener(SplashActivty activity, ExitDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Log.e("Perf", "Start version update continue");
        activity.launchMainScreen();
    }
}
