/*
 * Receives the stream of missing purchase item data. A present stream is gzip-parsed
 * asynchronously into PurchaseMatchCallback, which matches against the items kept here; a null
 * stream skips straight to session saving.
 */
package com.ixviria;

import com.ellavik.android.engine.network.ResponseListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.InputStream;
import java.util.List;

final class StreamLoadCallback implements ResponseListener {
    final SplashActivty activity;
    final List items;

    StreamLoadCallback(SplashActivty activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The response code is ignored; only the stream decides the next step.
     */
    @Override
    public final void onResponseCode(int code) {
    }

    @Override
    public final void onResponseStream(InputStream stream) {
        if (stream != null) {
            activity.utilHelper.parseGzipAsync(stream, new PurchaseMatchCallback(this));
        } else {
            EngineUtils.runOnMainThread("alias_saveSessionData", activity);
        }
    }
}
