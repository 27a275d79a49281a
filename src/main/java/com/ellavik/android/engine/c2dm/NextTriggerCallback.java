/*
 * Receives the next event fetched after a reschedule, sets an alarm for it and then sends
 * feedback, both using the context held by the originating receiver.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.callback.ItemListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;

final class NextTriggerCallback implements ItemListener {
	final NextEventCallback	owner;

	NextTriggerCallback(NextEventCallback nextEventCallback) {
		owner = nextEventCallback;
	}

	@Override
	public final void onItem(HashMap nextEventInfo) {
		try {
			if (nextEventInfo != null) {
				long nextEventTime = 0;
				try {
					// A missing or non-numeric NEXTTRIGGER_TIME leaves the time at 0, and the
					// alarm is still scheduled with that value.
					nextEventTime = Long.parseLong((String) nextEventInfo.get("NEXTTRIGGER_TIME"));
				} catch (Exception e) {
					nextEventTime = 0;
					e.printStackTrace();
				}
				EngineUtils.scheduleAlarm(nextEventTime, (String) nextEventInfo.get("NOTIFICATION_ID"),
						owner.receiver.context);
				EngineUtils.sendFeedback(owner.receiver.context);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
