/*
 * Runs on a broadcast to store a device identifier, the SIM's MCC and MNC, and an NTP time in
 * shared config, then acts on the intent. An intent without an action starts ScheduledService
 * under a wake lock via startWakefulService. Any other intent sets a daily repeating wake-up alarm
 * that fires AlaramReceiver at a random time between 1:00 and 3:40 on the next day. Telephony
 * failures are caught and logged, so scheduling still runs after them.
 */
package com.platform.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 
 * Implementation of {@link BroadcastReceiver} which is called in the event of boot event of the device.
 * 
 *
 */
public class DeviceBootReceiver extends WakefulBroadcastReceiver {
    /**
     * Static, and overwritten by each scheduling broadcast with the PendingIntent for request code
     * 6996.
     */
    private static PendingIntent alarmIntent;
  @Override
  public void onReceive(Context context, Intent intent) {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      try {
          // getDeviceId needs the phone-state permission and throws SecurityException without it;
          // any exception here skips the rest of this block, including mcc and mnc.
          String imeiOnDevice = telephonyManager.getDeviceId();
          // Fall back to the Android ID when no IMEI is available
          if (imeiOnDevice != null && imeiOnDevice.length() != 0) {
              AppConfig.getInstance().imei = imeiOnDevice;
          } else {
              String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
              AppConfig.getInstance().imei = androidId;
          }

          if (AppConfig.getInstance().debugEnabled) {
              Log.e("ContentView", "IMEI = " + AppConfig.getInstance().imei);
          }

          Muftapplication.getState().ntpTime = Common.getNtpTime();
          String operatorCodes = telephonyManager.getSimOperator();
          // getSimOperator gives MCC followed by MNC, e.g. "40445" gives mcc "404" and mnc "45".
          // With no SIM the string is too short and substring throws.
          AppConfig.getInstance().mcc= operatorCodes.substring(0, 3);
          AppConfig.getInstance().mnc = operatorCodes.substring(3);

      }  catch (Exception ex) {
          ex.printStackTrace();
          if (AppConfig.getInstance().debugEnabled) {
              Log.e("Aptv", "Exception while accessing telephony properties");
          }
      }

      // Intents sent with no action start the service; those carrying any action, as a system
      // broadcast does, reschedule the alarm.
      if (intent.getAction() == null) {
          // Start the scheduled service
          Intent serviceIntent = new Intent(context, ScheduledService.class);
          startWakefulService(context, serviceIntent);
      } else {
          // Schedule the task to run every day at a random time between 1:00 and 3:40
          Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
          // Snapshot of now, kept because calendar is moved forward and later cleared.
          Calendar currentTime = (Calendar)calendar.clone();
          Random randomHours = new Random();
          // Adding a day rolls month and year over, e.g. 31 December becomes 1 January of the next
          // year, before the date parts are read back.
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          int daysCalendar = calendar.get(Calendar.DATE);
          int monthCalendar = calendar.get(Calendar.MONTH);
          int yearCalendar = calendar.get(Calendar.YEAR);
          // nextInt(3)+1 gives hour 1, 2 or 3 and nextInt(5)*10 gives minute 0, 10, 20, 30 or 40,
          // so the latest trigger is 3:40.
          int hourCalendar = randomHours.nextInt(3)+1;
          int minuteCalendar = randomHours.nextInt(5)*10;
          Log.e("DeviceBootReceiver", "Calendar date"+ daysCalendar);
          Log.e("DeviceBootReceiver", "Calendar month"+ monthCalendar);
          Log.e("DeviceBootReceiver", "Calendar year"+ yearCalendar);
          Log.e("DeviceBootReceiver", "Calendar hours"+ hourCalendar);
          Log.e("DeviceBootReceiver", "Calendar minutes"+ minuteCalendar);

         // The same request code, target and flags yield the same PendingIntent, so setRepeating
         // replaces an earlier alarm instead of adding a second one.
         alarmIntent = PendingIntent.getBroadcast(context, 6996,
                  new Intent(context, AlaramReceiver.class),0);
          AlarmManager manager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          // clear zeroes seconds and milliseconds, so the trigger lands exactly on the chosen
          // minute.
          calendar.clear();
          // Random time for auto download between 1:00 and 3:40 on the next day
          calendar.set(yearCalendar, monthCalendar, daysCalendar, hourCalendar, minuteCalendar);
          Log.e("DeviceBootReceiver", "Calendar time in milliseconds"+ calendar.getTimeInMillis());
          Log.e("DeviceBootReceiver", "system time in milliseconds"+ System.currentTimeMillis());
          // Tomorrow's time is normally in the future; the check avoids passing a past trigger,
          // which AlarmManager would fire at once.
          if(calendar.getTimeInMillis()>System.currentTimeMillis()){
              manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
              // The event carries the server time and, after a "2#" prefix, the snapshot's current
              // time in whole seconds, not the alarm time.
              Analytics.logAndSaveEvent("DownloadAlarmSet", "AlarmSet", "" + EngineUtils.getServerTime(),Container.APPLICATION,"2#" + (currentTime.getTimeInMillis()) / 1000);
              Log.e("DeviceBootReceiver", "Setting repeating alarm at : "+ calendar.getTimeInMillis());
          }
          else {
              // Fallback recomputes tomorrow from the untouched snapshot with the same random hour
              // and minute; if that is still not in the future, no alarm is set.
              currentTime.add(Calendar.DAY_OF_MONTH, 1);
              int currentdayCalendar = currentTime.get(Calendar.DATE);
              int currentmonthCalendar = currentTime.get(Calendar.MONTH);
              int currentyearCalendar = currentTime.get(Calendar.YEAR);
              currentTime.clear();
              currentTime.set(currentyearCalendar, currentmonthCalendar, currentdayCalendar, hourCalendar, minuteCalendar);
              if(currentTime.getTimeInMillis()>System.currentTimeMillis()){
                  manager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                  // Here currentTime has been reset to the alarm time, so the logged seconds are
                  // the trigger time, unlike the first branch.
                  Analytics.logAndSaveEvent("DownloadAlarmSet", "AlarmSet", "" + EngineUtils.getServerTime(),Container.APPLICATION,"2#" + (currentTime.getTimeInMillis()) / 1000);
                  Log.e("DeviceBootReceiver", "Setting default repeating alarm at : "+ currentTime.getTimeInMillis());
              }
          }

      }

  }
}
