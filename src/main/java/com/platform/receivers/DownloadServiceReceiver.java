/*
 * Runs as a background worker that, on each start, writes app, device and SIM details into the
 * shared AppConfig, then either arms a one-minute retry alarm when there is no network or posts
 * saved analytics, loads the stored MSISDN and calls requestTimeStamp with a
 * NetworkResponseHandler. The handler reads database and fills services, sortedServices,
 * scheduledServices, videoAccesses and ringtoneAccesses, so onHandleIntent must have set database
 * before any response arrives. The handler also uses context, which the no-argument constructor
 * and onHandleIntent both set.
 */
package com.platform.receivers;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class DownloadServiceReceiver extends IntentService {

	/**
	 * Created only on the path where the network is available.
	 */
	public DmRequestManager urlFetcher = null;

	/**
	 * Assigned by NetworkResponseHandler from the SERVICES table; null until a finished response
	 * is handled.
	 */
	List services;
	Context context;
	/**
	 * This list and the next three are filled by NetworkResponseHandler and never cleared here, so
	 * entries added by one response stay in place for the next.
	 */
	List videoAccesses = new ArrayList();
	List ringtoneAccesses = new ArrayList();
	List sortedServices = new ArrayList();
	List scheduledServices = new ArrayList();
	EngineHelper database;
	private PendingIntent alarmIntent;
	private List pending = null;

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public DownloadServiceReceiver() {
		super("DownloadServiceReceiver");
		// Only this constructor sets context; with the named one it stays null until
		// onHandleIntent runs.
		context = this;
	}

	public DownloadServiceReceiver(String name) {
		super(name);
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("DownloadService", "on handle intent");
		context = this;
		database = new EngineHelper(DownloadServiceReceiver.this);
		AppConfig.getInstance().operatorName = getString(R.string.operatorName);
		AppConfig.getInstance().os = "AND";
		AppConfig.getInstance().osVersion = android.os.Build.VERSION.RELEASE;
		AppConfig.getInstance().appName = getString(R.string.app_name);
		AppConfig.getInstance().version = EngineUtils.getAppVersion(this) + "";

		String deviceModelName = android.os.Build.MODEL;
		if (deviceModelName != null) {
			// Spaces and hyphens are stripped before storing, e.g. "Pixel 7-Pro" becomes
			// "Pixel7Pro".
			deviceModelName = deviceModelName.replaceAll(" ", "");
			deviceModelName = deviceModelName.replaceAll("-", "");

			AppConfig.getInstance().deviceModel = deviceModelName;

		}

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		try {
			try {
				deviceId = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				// A phone that refuses the IMEI still gets the Android ID below
				deviceId = null;
			}

			// Both a refused and an empty IMEI lead to the Android ID.
			if (deviceId == null || deviceId.length() == 0) {
				// Fall back to the Android ID when the IMEI is unavailable
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			AppConfig.getInstance().imei = deviceId;
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("ContentView", "IMEI = " + AppConfig.getInstance().imei);
			}

			// The SIM operator string is the MCC's three digits followed by the MNC, so "40410"
			// gives mcc "404" and mnc "10".
			String operatorCode = telephonyManager.getSimOperator();
			String mcc = operatorCode.substring(0, 3);
			String mnc = operatorCode.substring(3);
			AppConfig.getInstance().mcc = mcc;
			AppConfig.getInstance().mnc = mnc;

		} catch (Exception exception) {
			exception.printStackTrace();
			if (AppConfig.getInstance().debugEnabled)
				Log.e("Aptv", "Exception while accessing telephony properties");
		}

		boolean isNetworkAvailable = Common.isNetworkConnected(DownloadServiceReceiver.this);
		if (!isNetworkAvailable) {
			Log.e("DownloadService", "data not available");

			Intent downloadIntent = new Intent(this, AlaramReceiver.class);
			// Request code 0 and the same target give the same PendingIntent each time, so a new
			// alarm replaces a pending one.
			alarmIntent = PendingIntent.getBroadcast(this, 0, downloadIntent, 0);
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// retry in one minute
			manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+( 60 * 1000), alarmIntent);

		} else {
			urlFetcher = new DmRequestManager(this);
			try {
				// A failure anywhere in this block skips the remaining path and event steps but
				// still lets the timestamp request go out.
				AppConfig.getInstance().setSgduIp(getString(R.string.sgduip));
				AppConfig.getInstance().requestStartTime = System.currentTimeMillis();

				new Analytics(DownloadServiceReceiver.this);
				Muftapplication.getState().analyticsListPath = getFilesDir()
						+ "/analyticslistpath.bin";
				Muftapplication.getState().comingSoonSelectPath = getFilesDir()
						+ "/comingsoonselectPath.bin";
				Muftapplication.getState().downloadUrlsListPath = getFilesDir()
						+ "/downloadurlsListPath.bin";
				Analytics.postSavedEvents(DownloadServiceReceiver.this);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			Log.e("DownloadService", "fetching download urls");
			try {
				List dbFields = new ArrayList();
				dbFields.add("MSISDN");

				// Reads only the MSISDN column of the configuration table; a null record leaves
				// AppConfig.msisdn as it was.
				BaseRecord record = database.getDetail(
						"APPLICATIONCONFIGTABLE", null, null, dbFields);
				SubscriberRecord subscriber = null;
				if (record != null) {
					subscriber = (SubscriberRecord) record;
					// A stored MSISDN of 0 counts as not set.
					if (subscriber.msisdn != 0L) {
						AppConfig.getInstance().msisdn = subscriber.msisdn + "";
					}
				}

			} catch (Exception exception) {
			}

			// The tag is cleared on every run and set again only when the network type is not 1
			// and the MSISDN has more than one character.
			AppConfig.getInstance().msisdnTag = null;
			int networkType = Common
					.getNetworkType(DownloadServiceReceiver.this);
			if (networkType != 1) {
				if (AppConfig.getInstance().msisdn != null && AppConfig.getInstance().msisdn.length() > 1) {
					AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
				}
			}
			
			// The reply is handled in NetworkResponseHandler.onStatus, which reads the fields set
			// above.
			urlFetcher
					.requestTimeStamp(new NetworkResponseHandler(DownloadServiceReceiver.this));
		}

	}

}
