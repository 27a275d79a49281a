package com.ixviria.c2dm;

import android.content.Context;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.callback.ItemListener;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;

/**
 * Once the popup's feedback is saved: works out the notification's next trigger, sets the alarm of the next
 * notification due and sends the feedback, as the receiver does when it reschedules.
 */
final class FeedbackSaveListener implements Callback, ItemListener {
    final AptvC2DMPopup popup;
    private final EngineHelper helper;
    private final NotificationEntry record;
    private final Context context;
    private boolean rescheduled;

    FeedbackSaveListener(AptvC2DMPopup popup, EngineHelper helper, NotificationEntry record, Context context) {
        this.popup = popup;
        this.helper = helper;
        this.record = record;
        this.context = context;
    }

    @Override
    public final void onComplete() {
        if (rescheduled) {
            helper.fetchItemAsync(this);
        } else {
            rescheduled = true;
            helper.saveEntryAsync(record, context, true, this);
        }
    }

    @Override
    public final void onItem(HashMap next) {
        if (next != null)
            EngineUtils.scheduleAlarm(Long.parseLong((String) next.get("NEXTTRIGGER_TIME")),
                    (String) next.get("NOTIFICATION_ID"), context);
        EngineUtils.sendFeedback(context);
    }
}
