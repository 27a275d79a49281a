/*
 * Hands the engine's status callback on to DownloaderActivity by passing the stored activity to
 * its static loadDownloads.
 */
package com.ixviria;

import com.ellavik.android.engine.data.responses.AccountResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Starts DownloaderActivity's downloads once the server's answer has been saved.
 */
final class TimeStampListener implements com.ellavik.android.engine.listeners.TimeStampListener {
    final DownloaderActivity activity;

    TimeStampListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(List records, AccountResponse account, int code, HashMap headers, int stage,
            boolean finished) {
        // Reports not marked finished are ignored, and the records, account, code and headers are
        // never read.
        if (finished)
            DownloaderActivity.loadDownloads(activity);
    }
}
