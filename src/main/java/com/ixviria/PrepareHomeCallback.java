package com.ixviria;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Moves on to the home screen preparation on the main thread.
 */
final class PrepareHomeCallback implements Callback {
    final SplashActivty activity;

    PrepareHomeCallback(SplashActivty paramSplashActivty) {
        activity = paramSplashActivty;
    }

    @Override
    public final void onComplete() {
        activity.startLoadingThread();
    }
}
