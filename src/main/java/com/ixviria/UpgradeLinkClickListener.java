/*
 * Handles the upgrade choice of the version dialog. It opens the configured upgrade URL with an
 * ACTION_VIEW intent, then closes the dialog, finishes the activity and exits the application.
 */
package com.ixviria;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class UpgradeLinkClickListener implements View.OnClickListener {
    final SplashActivty activity;
    final ExitDialog dialog;

    UpgradeLinkClickListener(SplashActivty activity, ExitDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Without a URL no intent starts, but the app still exits below.
            if (AppConfig.getInstance().upgradeUrl != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Trimming keeps surrounding whitespace out of Uri.parse; if the activity can't
                // start, the error is printed and the exit still follows.
                intent.setData(Uri.parse(AppConfig.getInstance().upgradeUrl.trim()));
                activity.startActivity(intent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        dialog.dismiss();
        activity.finish();
        EngineUtils.exitApplication();
    }
}
