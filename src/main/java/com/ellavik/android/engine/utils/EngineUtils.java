/*
 * Static helpers shared across the engine, holding no instance state. They classify the network,
 * estimate server time, parse numbers with a zero fallback, Base64-encode and decode text, append
 * to a size-capped log file, and check dates and running tasks. scheduleAlarm sets notification
 * alarms, and computeNextRepeatDate picks the next active weekday for a repeating one. AppConfig's
 * customData map is the shared state: it holds the log file's first-launch marker and the
 * PendingIntent of the last scheduled alarm.
 */
package com.ellavik.android.engine.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.c2dm.AptvNotifiReceiver;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.helper.parser.AptvParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public final class EngineUtils {

	/**
	 * Returns 0 for no or a 2G connection, 1 for 3G and 2 for WiFi
	 */
	public static int getConnectionType(Context context) {
		// Starts at 0, so unlisted network types and any exception report no or 2G connection; the
		// telephony switch only sets 1, and the Wi-Fi check can then raise it to 2, e.g. an HSPA
		// radio on connected Wi-Fi gives 1 then 2.
		int type = 0;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (manager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA: // For 2g
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE: // For 2g
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS: // For 2g
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA: // For 3g
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA: // For 3g
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA: // For 3g
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS: // For 3g
				type = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				break;
			}

			// For checking wi-fi connectivity
			try {
				// Caught on its own so a failure here still returns the telephony result; WiMAX
				// counts as Wi-Fi, and only a connected active network is considered.
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI
							|| info.getType() == ConnectivityManager.TYPE_WIMAX) {
						type = 2;
					}
				}
			} catch (Exception exception) {
				Log.d("AptvEngineUtils", "Exception while checking WiFi network mode");
			}
		} catch (Exception exception) {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("AptvEngineUtils", "Exception while Fetching network mode");
			exception.printStackTrace();
		}
		return type;
	}

	public static long getServerTime() {
		// Adds the whole seconds elapsed since serverTimeMillis was recorded to serverTimeBase,
		// which is thus taken as seconds; e.g. base 1000 recorded 4999 ms ago gives 1004, since
		// integer division drops the partial second.
		long diff = (System.currentTimeMillis() - AppConfig.getInstance().serverTimeMillis) / 1000;
		long stime = AppConfig.getInstance().serverTimeBase + diff;
		return stime;
	}

	public static NotificationEntry getNotificationById(Context context,String programId) {
		NotificationEntry entry = null;
		List<String> cols = new ArrayList<String>();
		cols.add("ACTION_TYPE");
		cols.add("ALARM_TIME_HRS");
		cols.add("ALARM_TIME_MINS");
		cols.add("PRIMARY_DESC");
		cols.add("SECONDARY_DESC");
		cols.add("SERVICE_ID");
		cols.add("NEXTTRIGGER_TIME");
		cols.add("NOTIFICATION_ID");
		cols.add("PREFETCH");
		cols.add("PROGRAM_KEY");
		cols.add("RT_DAYS");
		cols.add("ST_DATE");
		cols.add("ST_MONTH");
		cols.add("ST_YEAR");
		cols.add("ED_DATE");
		cols.add("ED_MONTH");
		cols.add("ED_YEAR");
		cols.add("RT_DT_MONTH");
		cols.add("RT_DT_YEAR");
		cols.add("RT_DT_DATE");
		cols.add("HASHCODE");
		cols.add("IMG_LINK");
		cols.add("AUDIO_LINK");
		cols.add("DISP_TYPE");
		cols.add("UNI_DESC");
		cols.add("UNI_SEC_DESC");
		cols.add("LANGUAGE");
		// Fetches rows of NOTIFICATION_MAINTABLE whose NOTIFICATION_ID equals programId with the
		// listed columns; only the first match is returned, or null when there is none.
		List<NotificationEntry> list = (List<NotificationEntry>) new EngineHelper(context).queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", programId, cols);
		if (list != null && list.size() > 0)
			entry = list.get(0);
		return entry;
	}

	public static String encodeString(String content) {
		if (content != null)
			try {
				// NO_WRAP keeps the output on one line; the bytes come from the platform default
				// charset, and if encoding throws, the original string is returned unchanged.
				content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
			} catch (Exception exception) {
			}
		return content;
	}

	public static int parseToInt(String str) {
		int value = 0;
		if (AppConfig.getInstance().debugEnabled)
			Log.d("AptvEngineUtils", "String value to convert to Int :" + str);
		try {
			// Null or non-numeric input is caught and yields 0, so a real "0" and a bad value look
			// the same to the caller.
			value = Integer.parseInt(str);
		} catch (Exception exception) {
			exception.printStackTrace();
			value = 0;
		}
		return value;
	}

	public static void writeLog(int state, String message) {
		if (AppConfig.getInstance().fileLogEnabled) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String msg = "DEBUG";
				// State 2 gives INFO, 3 WARNING, and 1 or any other value DEBUG; each line holds
				// level, timestamp, message and a newline.
				if (state == 1)
					msg = "DEBUG";
				else if (state == 2)
					msg = "INFO";
				else if (state == 3)
					msg = "WARNING";
				msg += " " + sdf.format(date);
				msg += " " + message + "\n";
				boolean sdPresent = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				String path = new String();
				// Logs go to external storage when it is mounted, otherwise to the download cache
				// directory, under logFileName with a .txt suffix.
				if (sdPresent) {
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				} else {
					path = Environment.getDownloadCacheDirectory()
							.getAbsolutePath();
				}
				path = path + File.separator
						+ AppConfig.getInstance().logFileName + "." + "txt";
				File file = new File(path);
				// Caps the file by deleting it once it passes maxLogSizeKb kilobytes, e.g. 100
				// allows 102400 bytes before the next write starts a new file.
				if (file.length() > AppConfig.getInstance().maxLogSizeKb * 1024)
					file.delete();
				String prevState = (String) AppConfig.getInstance().customData
						.get("intialLaunch");
				// The first write made while customData lacks the intialLaunch marker deletes the
				// old file and sets the marker, so later writes append to that fresh file.
				if (prevState == null
						|| (prevState != null && !prevState
								.equalsIgnoreCase("intialLaunch"))) {
					file.delete();
					AppConfig.getInstance().customData.put("intialLaunch",
							"intialLaunch");
				}
				file = new File(path);
				if (!file.exists())
					file.createNewFile();
				// Opened in append mode so earlier lines survive between calls.
				FileOutputStream output = new FileOutputStream(file, true);
				OutputStreamWriter osw = new OutputStreamWriter(output);
				osw.append(msg);
				osw.close();
				output.close();
			} catch (Exception exception) {
				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvEngineUtils", "Exception will creating log file");
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Function to convert the String type to float type
	 */
	public static Float parseToFloat(String str) {
		Float value = 0.0f;
		try {
			// Float.parseFloat throws on null as on malformed text, and both return 0.0.
			value = Float.parseFloat(str);
		} catch (Exception exception) {
			exception.printStackTrace();
			value = 0.0f;
		}
		return value;
	}

	public static void scheduleAlarm(long timeStamp, String programId, Context context) {
		try {
			// A null context or a zero time stamp schedules nothing.
			if (context != null && timeStamp != 0) {
				if (AppConfig.getInstance().debugEnabled) 
					Log.d("C2DM", "AptvEngineUtils Scheduling Alarm for " + programId);
				
				AlarmManager alarm = null;
				alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				try {
					// Cancels the PendingIntent saved by the previous call so a new call replaces
					// that alarm; a failed cancel is logged and scheduling goes on.
					PendingIntent prevIntent = (PendingIntent) AppConfig.getInstance().customData.get("setOneTimeAlarm");
					if (prevIntent != null)
						alarm.cancel(prevIntent);
				} catch (Exception e) {
					if (AppConfig.getInstance().debugEnabled) 
					Log.e("C2DM","AptvEngineUtils exception while canceling the outstanding request");
					e.printStackTrace();
				}

				Intent intent = new Intent(context, AptvNotifiReceiver.class);
				// The program id is carried as the intent's data URI, and FLAG_ONE_SHOT lets the
				// PendingIntent be used once.
				intent.setData(Uri.parse("" + programId));
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_ONE_SHOT);
				AppConfig.getInstance().customData.put("setOneTimeAlarm",pendingIntent);
				// RTC_WAKEUP reads timeStamp as wall-clock milliseconds and wakes the device when
				// it fires.
				alarm.set(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent);
				if (AppConfig.getInstance().debugEnabled) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(timeStamp);
					Log.d("C2DM","AptvEngineUtils Scheduled Alarm for "+ programId+ " at "+ calendar.getTime().toString());
				}
			}
		} catch (Exception exception) {
			if (AppConfig.getInstance().debugEnabled) 
				Log.e("C2DM", "AptvEngineUtils Exception will creating Alarm");
			exception.printStackTrace();
		}
	}

	/**
	 * Months are 1-based in and out. Each pass moves from the current date to the next active
	 * weekday at hour:minute and stops once that moment is not in the past, then writes year,
	 * month and day into hashMap.
	 */
	public static void computeNextRepeatDate(String activeDays, int year, int month, int date, int hour, int minute,HashMap hashMap) {
		try {
			Calendar calendar = Calendar.getInstance();
			boolean detected = false;
			while (!detected) {
				int currentDayofWeek = dayOfWeek(year, month, date);

				// diff is at least 1, so the starting date itself is never chosen even when it is
				// active.
				int diff = daysUntilNextActive(currentDayofWeek, activeDays);
				calendar.set(year, month - 1, date, hour, minute);
				calendar.add(Calendar.DATE, diff);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				date = calendar.get(Calendar.DATE);

				long diffMills = calendar.getTimeInMillis() - System.currentTimeMillis();
				if (AppConfig.getInstance().debugEnabled) 
					Log.d("C2DM","AptvEngineUtils calculate next repeat date at "+ calendar.getTime().toString());
				if (diffMills < 0) {
					detected = false;
					diff = daysUntilNextActive( dayOfWeek(year, month, date),activeDays);
					calendar.add(Calendar.DATE, diff);
				}
				else if(diffMills == 0 || diffMills > 0){
					detected = true;
				}
			}

			hashMap.put("year", calendar.get(Calendar.YEAR));
			hashMap.put("month", calendar.get(Calendar.MONTH) + 1);
			hashMap.put("day", calendar.get(Calendar.DATE));
		} catch (Exception exception) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("C2DM","AptvEngineUtils expection while preparing next repeat day");
			exception.printStackTrace();
		}
	}

	/**
	 * Index k of activeDays stands for Calendar day-of-week k+1 (index 0 is Sunday); counting
	 * starts at the day after cDay and wraps once. E.g. "0100000" from Wednesday (4) checks
	 * indexes 4, 5, 6, then 0, 1 and returns 5, landing on Monday. With no '1' the result is
	 * (length − cDay) + length.
	 */
	private static int daysUntilNextActive( int cDay, String activeDays) {
	  int i=0;
	  for(int j=cDay;j< activeDays.length();j++)
	  {
		i++;
		String msg =  new StringBuilder(String.valueOf(activeDays.charAt(j))).toString();
		if(msg.equals("1"))
		{
		  return i;
		}
	  }

	  for(int k=0;k< activeDays.length();k++)
	  {
		i++;
		String msg =  new StringBuilder(String.valueOf(activeDays.charAt(k))).toString();
		if(msg.equals("1"))
		{
		  return i;
		}
	  }
		
	  return i;
	}
	
	private static int dayOfWeek(int year, int month, int day) {

	    // Returns Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday; month is 1-based.
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(year, month - 1, day);
	    int dBtest = calendar.get(Calendar.DAY_OF_WEEK);
	    return dBtest;
	}

	/**
	 * function used to convert the string to long data type
	 */
	public static long parseToLong(String value) {
		long result = 0l;
		try {
			// Null or malformed text yields 0, as in parseToInt.
			result = Long.parseLong(value);
		} catch (Exception exception) {
			exception.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * This function will convert pre-set content into way by which the engine
	 * can understand
	 * 
	 * @param content
	 *            String which is to be converted
	 * @return converted String
	 */
	public static String decodeString(String content) {
		if (content != null)
			try {
				// DEFAULT accepts line-wrapped input; malformed Base64 throws
				// IllegalArgumentException, which is swallowed so the input comes back unchanged,
				// and decoded bytes become a String in the platform default charset.
				content = new String(Base64.decode(content, Base64.DEFAULT));
			} catch (Exception exception) {
			}
		return content;
	}

	public static void runOnMainThread(String methodName, Object target) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// Posts to the main looper and returns at once; MainThreadTask does the work later on the
		// main thread with the given target and name.
		mainHandler.post(new MainThreadTask(target,methodName));
	}

	public static Float getAppVersion(Context activity) {
		float version = 0.0f;
		try {
			// versionName is read as a float, e.g. "2.5" gives 2.5 while "2.5.1" fails to parse
			// and gives 0.0, as does an unknown package.
			String useragent = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
			version = parseToFloat(useragent);
		} catch (Exception exception) {
			exception.printStackTrace();
			version = 0.0f;
		}
		return version;
	}

	/**
	 * Function is used to check whether the application is running in a task
	 * manager queue
	 * 
	 * @return true or false value
	 */
	public static boolean isAppRunningInBackground(Context context) {
		boolean value = false;
		try {
			if (context != null) {
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Returns true when any running task's base activity belongs to this application's
				// package, compared case-insensitively; the list is not filtered by foreground
				// state, and any exception gives false.
				List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
				for (int i = 0; i < tasks.size(); i++) {
					if (tasks.get(i).baseActivity.getPackageName().equalsIgnoreCase(context.getApplicationContext().getPackageName())) {
						if (AppConfig.getInstance().debugEnabled)
							Log.d("C2DM","AptvEngineUtils Package is already running in background");
						return true;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			if (AppConfig.getInstance().debugEnabled)
				Log.e("C2DM","AptvEngineUtils Exception while finding whether the application is already launched:" + exception.getMessage());
		}
		return value;
	}

	/**
	 * Function is used to check whether a date is on or before another date
	 * 
	 * @param day
	 *            date of the day
	 * @param month
	 *            month of the date
	 * @param year
	 *            year of the date
	 * @param curDay
	 *            current date
	 * @param curMonth
	 *            current month
	 * @param curYear
	 *            current year
	 * @return return boolean vaue of whether date passed as parameters is not
	 *         after the current date
	 */
	public static boolean isDateNotAfter(int day, int month, int year,int curDay, int curMonth, int curYear) {
		boolean value = false;
		// Both dates are built at midnight with 1-based months; the same day compares as 0 and
		// returns true, and lenient GregorianCalendar rolls out-of-range fields, e.g. month 13
		// into the next year.
		Calendar stCal = new GregorianCalendar(year, month - 1, day);
		Calendar edCal = new GregorianCalendar(curYear, curMonth - 1, curDay);
		if (stCal.compareTo(edCal) <= 0)
			value = true;
		return value;
	}

	/**
	 * Function to send the feedback response
	 */
	public static void sendFeedback(Context context) {
		try {
			if (context != null) {
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM","AptvEngineUtils sendFeedbackResponse started");
				DmRequestManager manager = new DmRequestManager(context);
				// The DmRequestManager goes into a FeedbackTask handed to fetchListAsync, so this
				// returns before any feedback is sent.
				new EngineHelper(context).fetchListAsync(new FeedbackTask(manager,context));
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvEngineUtils sendFeedbackResponse ended");
			}
		} catch (Exception exception) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("C2DM","AptvEngineUtils Exception sendFeedbackResponse ::"+ exception.getMessage());
			exception.printStackTrace();
		}
	}

	/**
	 * Function to parse an XML response
	 * 
	 * @param xmlResponse
	 */
	public static void parseResponse(Context context, String xmlResponse) {
		// The declaration is added here, so callers pass XML without one; the text becomes bytes
		// in the platform default charset and is parsed asynchronously, with results going to
		// XmlResponseHandler.
		xmlResponse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xmlResponse;
		ByteArrayInputStream istream = new ByteArrayInputStream(xmlResponse.getBytes());
		AptvParser parser = new AptvParser(context);
		EngineHelper helper = new EngineHelper(context);
		parser.parseNotificationsAsync(istream,new XmlResponseHandler(context,helper));
	}

	/**
	 * Function used to exit the application
	 * 
	 */
	public static void exitApplication() {
		try {
			// killProcess ends this process; System.exit only runs if that call returns.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
