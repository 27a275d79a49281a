package com.ixviria;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Once the config is saved, moves on to the promo data, which leads on to the main screen.
 */
final class PrepareHomeCallback implements Callback {
    final SplashActivty activity;

    PrepareHomeCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.startLoadingThread();
    }
}
