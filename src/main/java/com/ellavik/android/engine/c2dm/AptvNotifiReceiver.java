/*
 * Handles an alarm broadcast for one stored notification, whose id is the scheme-specific part of
 * the intent's data URI. When the alarm arrives more than a minute from the entry's
 * nextTriggerTime, it saves through EngineHelper and lets NextEventCallback and then
 * NextTriggerCallback fetch and schedule the next alarm. Otherwise it vibrates, rewrites the
 * entry's start and end dates from their calendars, saves the entry asynchronously and opens a
 * popup activity carrying the entry's fields. The context is kept in a field so the callback chain
 * can reach it after onReceive returns.
 */
package com.ellavik.android.engine.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AptvNotifiReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	/**
	 * Loaded a second time in the show branch, and the popup bundle reads every field from it.
	 */
	NotificationEntry notificationEntry = null;
	/**
	 * Set on each broadcast; NextTriggerCallback reads it through its receiver reference to
	 * schedule the alarm and send feedback.
	 */
	Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String id = null;
		try {
			id = intent.getData().getSchemeSpecificPart();
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		// Without an id nothing happens: no vibration, no rescheduling, no popup.
		if (id != null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM",
						"AptvNotificationReceiver Timer expired for the notification="
								+ id);

			}

			try {
				// A null entry makes the nextTriggerTime read throw, which the outer catch logs
				// and swallows.
				NotificationEntry entry = EngineUtils.getNotificationById(
						context, id);
				long currentTime=System.currentTimeMillis();
				long future=entry.nextTriggerTime;
				// The sign is dropped below, so an alarm that fires early and one that fires late
				// are treated alike. Example: trigger at 10:00:00 and broadcast at 10:00:45 give
				// diff -45000 and absdiff 45000, within the minute, so the popup shows; a
				// broadcast at 09:58:00 gives 120000 and reschedules.
				long diff=future - currentTime;
				long absdiff=0;
				if(diff<0)
				{
					absdiff=diff*-1;
				}
				else
				{
					absdiff=diff;
				}

				// more than a minute away from the trigger time: reschedule instead of showing
				if((absdiff - 60000) > 0){
					if(AppConfig.getInstance().debugEnabled){
						Log.d("C2DM", "AptvNotificationReceiver Got a time difference scheduling for next event");
					}
					EngineHelper enghelper= new EngineHelper(context);

					// The chain runs after the save completes: NextEventCallback fetches the next
					// item on this same helper and NextTriggerCallback schedules its alarm.
					enghelper.saveEntryAsync(null, context,true,new NextEventCallback(this,enghelper));
				}else{
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 2000 milliseconds before the popup opens.
				v.vibrate(2000);

				notificationEntry = EngineUtils.getNotificationById(context,
						id);
				if (notificationEntry != null) {
					try {
						if (notificationEntry.startDay != 0) {
							Calendar calendarTemp = Calendar.getInstance();
							calendarTemp
									.set(notificationEntry.startYear,
											notificationEntry.startMonth - 1,
											notificationEntry.startDay,
											notificationEntry.hour,
											notificationEntry.minute);

							// The date is rewritten only when this calendar's time in milliseconds
							// equals nextTriggerTime exactly; the fields then take the calendar's
							// normalized day, month and year, with the month converted back from
							// the zero-based Calendar value.
							if (calendarTemp.getTimeInMillis() == notificationEntry.nextTriggerTime) {
								Calendar calender = Calendar.getInstance();
								calender.set(notificationEntry.startYear,
										notificationEntry.startMonth - 1,
										notificationEntry.startDay);
								calender.add(Calendar.DATE, -1);

								notificationEntry.startDay = calendarTemp
										.get(Calendar.DAY_OF_MONTH);
								notificationEntry.startMonth = calendarTemp
										.get(Calendar.MONTH) + 1;
								notificationEntry.startYear = calendarTemp
										.get(Calendar.YEAR);

							}

						}

						// Same rewrite as above, applied to the end date.
						if (notificationEntry.endDay != 0) {
							Calendar calendarTemp = Calendar.getInstance();
							calendarTemp.set(notificationEntry.endYear,
									notificationEntry.endMonth - 1,
									notificationEntry.endDay, notificationEntry.hour,
									notificationEntry.minute);

							if (calendarTemp.getTimeInMillis() == notificationEntry.nextTriggerTime) {
								Calendar calender = Calendar.getInstance();
								calender.set(notificationEntry.endYear,
										notificationEntry.endMonth - 1,
										notificationEntry.endDay);
								calender.add(Calendar.DATE, -1);

								notificationEntry.endDay = calendarTemp
										.get(Calendar.DAY_OF_MONTH);
								notificationEntry.endMonth = calendarTemp
										.get(Calendar.MONTH) + 1;
								notificationEntry.endYear = calendarTemp
										.get(Calendar.YEAR);

							}

						}
						List<NotificationEntry> listSaveItems = new ArrayList<NotificationEntry>();
						listSaveItems.add(notificationEntry);
						// Saving runs asynchronously and its completion is ignored, so the popup
						// below may start before the entry is stored.
						new EngineHelper(context).saveNotificationsAsync(listSaveItems, new EmptyCallback(this));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				try {
						final Intent popupIntent = new Intent(
								"com.ixviria.c2dm.AptvC2DMPopup.ACTIVITY");
						// A receiver is not an Activity, so Android requires the new-task flag to
						// start an activity from this context.
						popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("NOTIFICATION_ID", id);
						// If the entry was not found, this read throws and the catch below drops
						// the popup.
						bundle.putString("ACTION_TYPE", notificationEntry.actionType);
						bundle.putString("PRIMARY_DESC", notificationEntry.primaryDesc);
						bundle.putString("SECONDARY_DESC", notificationEntry.secondaryDesc);
						bundle.putString("PROGRAM_KEY", notificationEntry.programKey);
						bundle.putString("SERVICE_ID", notificationEntry.serviceId);
						bundle.putInt("PREFETCH", notificationEntry.prefetch);
						// Derived from the id string, so the same id always yields the same value.
						bundle.putInt("HASHCODE", id.hashCode());
						bundle.putString("PITEM_ID", notificationEntry.purchaseItemId);
						bundle.putString("PDATA_ID", notificationEntry.purchaseDataId);
						bundle.putString("TWO_GLINK", notificationEntry.twoGLink);
						bundle.putString("THREE_GLINK", notificationEntry.threeGLink);
						bundle.putString("WF_LINK", notificationEntry.wifiLink);
						bundle.putString("NOTIF_VOD_CONTENT_ID", notificationEntry.vodContentId);
						bundle.putString("NOTIF_VOD_CONTENT_NAME", notificationEntry.vodContentName);
						bundle.putString("IMG_LINK", notificationEntry.imageLink);
						bundle.putString("AUDIO_LINK", notificationEntry.audioLink);
						bundle.putString("UNI_DESC", notificationEntry.uniDescription);
						bundle.putString("UNI_SEC_DESC", notificationEntry.uniSecondaryDescription);
						bundle.putInt("DISP_TYPE", notificationEntry.displayType);
						bundle.putInt("LANGUAGE", notificationEntry.language);
						bundle.putBoolean("PACKAGETYPE",
								EngineUtils.isAppRunningInBackground(context));
						popupIntent.putExtras(bundle);
						context.startActivity(popupIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM", "Exception in AptvNotificationReceiver " + e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

}
