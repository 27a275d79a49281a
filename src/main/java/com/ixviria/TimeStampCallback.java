/*
 * Stores the subscriber timestamp from the engine's record in AppConfig, then continues with the
 * timestamp request on the main thread.
 */
package com.ixviria;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class TimeStampCallback implements DetailCallback {
    final SplashActivty activity;

    TimeStampCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onDetail(BaseRecord record) {
        // A null record leaves the previous timestamp in place; the next step runs either way.
        if (record != null) {
            SubscriberRecord subscriber = (SubscriberRecord)record;
            AppConfig.getInstance().timeStamp = subscriber.timeStamp;
        }
        EngineUtils.runOnMainThread("alias_doTimeStampRequest", activity);
    }
}
