package com.ixviria;

import android.util.Log;
import android.view.View;

/**
 * Skips the upgrade and continues start-up, the same step VersionCheckCallback takes when no
 * upgrade is needed.
 */
final class UpgradeContinueClickListener implements View.OnClickListener {
    final SplashActivty activity;
    final ExitDialog dialog;

    UpgradeContinueClickListener(SplashActivty paramSplashActivty, ExitDialog paramExitDialog) {
        activity = paramSplashActivty;
        dialog = paramExitDialog;
    }

    @Override
    public final void onClick(View paramView) {
        dialog.dismiss();
        Log.e("Perf", "Start version update continue");
        activity.launchMainScreen();
    }
}
