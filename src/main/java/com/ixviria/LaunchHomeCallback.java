/*
 * After the subscriber lookup, copies the subscriber id, timestamp and subscription status into
 * the shared config. It then has the home activity run its home-screen launch on the main thread.
 */
package com.ixviria;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class LaunchHomeCallback implements DetailCallback {
	final AptvNew home;

	LaunchHomeCallback(AptvNew home) {
		this.home = home;
	}

	@Override
	public final void onDetail(BaseRecord record) {
		// A null record leaves the config values unchanged, but the home screen is still launched
		// afterwards.
		if (null != record) {
			SubscriberRecord subscribedDetails = (SubscriberRecord) record;
			AppConfig.getInstance().subscriberId = subscribedDetails.subscriberId;
			AppConfig.getInstance().timeStamp = subscribedDetails.timeStamp;
			AppConfig.getInstance().subscriptionStatus = subscribedDetails.subscriptionStatus;

		}
		// Go to main menu
		EngineUtils.runOnMainThread("launchHomeScreen", home);
	}
}
