package com.ixviria;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Opens the upgrade URL when one is configured, then closes the dialog and exits the application.
 */
final class UpgradeLinkClickListener implements View.OnClickListener {
    final SplashActivty activity;
    final ExitDialog dialog;

    UpgradeLinkClickListener(SplashActivty paramSplashActivty, ExitDialog paramExitDialog) {
        activity = paramSplashActivty;
        dialog = paramExitDialog;
    }

    @Override
    public final void onClick(View paramView) {
        try {
            if (AppConfig.getInstance().upgradeUrl != null) {
                Intent localIntent = new Intent("android.intent.action.VIEW");
                localIntent.setData(Uri.parse(AppConfig.getInstance().upgradeUrl.trim()));
                activity.startActivity(localIntent);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // The dialog is dismissed and the app exits whether or not a URL was opened.
        dialog.dismiss();
        activity.finish();
        EngineUtils.exitApplication();
    }
}
