package com.ixviria.c2dm;

import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.core.model.BlacklistRecord;

/**
 * Logs that a program was put on the "don't remind me" list.
 */
final class BlacklistSaveListener implements Callback {
    final AptvC2DMPopup popup;
    private final BlacklistRecord record;

    BlacklistSaveListener(AptvC2DMPopup popup, BlacklistRecord record) {
        this.popup = popup;
        this.record = record;
    }

    @Override
    public final void onComplete() {
        Log.d("C2DM", "blacklisted program " + record.programKey);
    }
}
