/*
 * After removeExpiredData completes, logs the step and calls the activity's missing purchase item
 * search directly.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.Callback;

final class RemoveExpiredDataCallback implements Callback {
    final SplashActivty activity;

    RemoveExpiredDataCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        Log.e("Perf", "removeExpiredData");
        activity.alias_doFindMissingPurchaseItem();
    }
}
