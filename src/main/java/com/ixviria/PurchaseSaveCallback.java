/*
 * Finishes the missing purchase item chain: after the matched records are saved, it runs session
 * saving on the activity.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class PurchaseSaveCallback implements Callback {
    final PurchaseMatchCallback owner;

    PurchaseSaveCallback(PurchaseMatchCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("HomeScreen", "doFetchMissingPurchaseItem data saved");
        }
        // owner.owner is the StreamLoadCallback that holds the activity.
        EngineUtils.runOnMainThread("alias_saveSessionData", owner.owner.activity);
    }
}
