package com.ixviria;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Compares the configured version with the installed one to decide between the upgrade dialog and
 * normal start-up.
 */
final class VersionCheckCallback implements Callback {
    final SplashActivty activity;

    VersionCheckCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        // Only a strictly higher configured version shows the dialog. Example: "2.1" against 2.0
        // shows it; "2.0" proceeds. Without a server answer there is no version to offer.
        if (activity.configMap != null && EngineUtils.parseToFloat((String)activity.configMap.get("version")) > EngineUtils.getAppVersion(activity)) {
            activity.showVersionUpgradeDialog((String)activity.configMap.get("upgradeText"));
        } else {
            activity.launchMainScreen();
        }
    }
}
