/*
 * Receives the stored subscriber record and picks the splash screen's next step, which runs on the
 * main thread. If the app version is newer than the saved one, the database copy runs; otherwise
 * the timestamp request runs. The saved timestamp is also copied into the shared config.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class DbUpgradeCheckCallback implements DetailCallback {
	final SplashActivty activity;
	final float currentAppVersion;

	DbUpgradeCheckCallback(SplashActivty activity, float currentAppVersion) {
		this.activity = activity;
		this.currentAppVersion = currentAppVersion;
	}

	@Override
	public final void onDetail(BaseRecord record) {
		// Stays 0 when no record arrives, so any positive app version then triggers the database
		// copy.
		float currentSavedVersion = 0;

		if (null != record) {
			SubscriberRecord subscribedDetails = (SubscriberRecord) record;
			currentSavedVersion = subscribedDetails.savedVersion;
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("HomeScreen", "doDbUpgradeCheck" + AppConfig.getInstance().timeStamp);
			}

			AppConfig.getInstance().timeStamp = subscribedDetails.timeStamp;
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("HomeScreen", "doDbUpgradeCheck currentAppVersion ="
					+ currentAppVersion);
			Log.d("HomeScreen", "doDbUpgradeCheck currentSavedVersion ="
					+ currentSavedVersion);
		}

		// Example: app version 2.1 against a saved 2.0 copies the database, while equal versions
		// go to the timestamp request.
		if (currentAppVersion > currentSavedVersion) {
			EngineUtils.runOnMainThread("alias_copyNewDb", activity);
		} else {
			EngineUtils.runOnMainThread("alias_doTimeStampRequest", activity);
		}
	}
}
