package com.ixviria;

import com.ellavik.android.engine.callback.Callback;

/**
 * Runs when the notifications have been brought up to date at launch; the main screen is already on its way.
 */
final class PreLaunchCallback implements Callback {
    final SplashActivty activity;

    PreLaunchCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
    }
}
