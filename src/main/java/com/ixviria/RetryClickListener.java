package com.ixviria;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Exits the application. enabled is always true, since the constructor sets it and it is final.
 */
final class RetryClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final boolean enabled;

    RetryClickListener(BaseActivity paramBaseActivity) {
        activity = paramBaseActivity;
        enabled = true;
    }

    @Override
    public final void onClick(View paramView) {
        try {
            if (enabled) {
                activity.prepareExit();
                EngineUtils.exitApplication();
            }
            return;
        } catch (Exception localException) {
            // If prepareExit or the exit throws, the error is only logged and the app stays open.
            localException.printStackTrace();
        }
    }
}
