package com.ellavik.android.engine.helper.parser;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.EllavikListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a gzip fragment stream off the main thread and hands the records, or null, to the listener on the
 * main thread.
 */
final class GzipParseThread extends Thread {
    final AptvParser parser;
    private final InputStream stream;
    private final EllavikListener listener;

    GzipParseThread(AptvParser parser, InputStream stream, EllavikListener listener) {
        this.parser = parser;
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        List parsed = parser.parseGzipSync(stream);
        final List records = parsed == null ? null : new ArrayList(parsed);
        parser.busy = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseDataReceived(records);
            }
        });
    }
}
