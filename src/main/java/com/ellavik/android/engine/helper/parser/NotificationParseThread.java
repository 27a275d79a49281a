package com.ellavik.android.engine.helper.parser;

import com.ellavik.android.engine.listener.EllavikNotificationListener;

import java.io.InputStream;

/**
 * Parses a push message off the main thread and hands the entry to the listener.
 */
final class NotificationParseThread extends Thread {
    final AptvParser parser;
    private final InputStream stream;
    private final EllavikNotificationListener listener;

    NotificationParseThread(AptvParser parser, InputStream stream, EllavikNotificationListener listener) {
        this.parser = parser;
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onNotification(parser.parseNotifications(stream));
        parser.parsing = false;
    }
}
