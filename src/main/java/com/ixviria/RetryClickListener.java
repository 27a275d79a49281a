/*
 * Exits the application on click: the activity first prepares for exit, then
 * EngineUtils.exitApplication runs, and any exception is printed instead of thrown.
 */
package com.ixviria;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;

final class RetryClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final boolean enabled;

    RetryClickListener(BaseActivity activity) {
        this.activity = activity;
        // Set to true here and never changed, so every click exits.
        enabled = true;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (enabled) {
                activity.prepareExit();
                EngineUtils.exitApplication();
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
