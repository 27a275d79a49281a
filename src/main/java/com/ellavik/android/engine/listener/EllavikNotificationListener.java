package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.core.model.NotificationEntry;

public interface EllavikNotificationListener {
    /** The notification a push message carried. */
    void onNotification(NotificationEntry entry);
}
