/*
 * Chains three asynchronous EngineHelper steps: the push notification is saved, saving completion
 * starts a fetch of one item, and that item's NEXTTRIGGER_TIME and NOTIFICATION_ID set an alarm.
 * The same object is the listener for every step.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.callback.ItemListener;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.listener.EllavikNotificationListener;

import java.util.HashMap;

/**
 * Saves the notification of a push message with its next trigger time, then sets the alarm of the next
 * notification due.
 */
final class XmlResponseHandler implements EllavikNotificationListener, Callback, ItemListener {
    private final Context context;
    private final EngineHelper helper;

    XmlResponseHandler(Context context, EngineHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    @Override
    public void onNotification(NotificationEntry entry) {
        helper.saveEntryAsync(entry, context, false, this);
    }

    @Override
    public void onComplete() {
        helper.fetchItemAsync(this);
    }

    @Override
    public void onItem(HashMap next) {
        // A null item sets no alarm; a NEXTTRIGGER_TIME that is not a whole number throws
        // NumberFormatException.
        if (next != null)
            EngineUtils.scheduleAlarm(Long.parseLong((String) next.get("NEXTTRIGGER_TIME")),
                    (String) next.get("NOTIFICATION_ID"), context);
    }
}
