package com.ellavik.android.engine.helper.subscription;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.listener.SubscriptionCallback;
import com.ellavik.android.engine.core.config.AppConfig;

/**
 * Class to create a subscription request task and send the request to the
 * server with the subscription request parameters
 * 
 */
public final class SubscriptionSender {

	Context context = null;
	boolean started = false;

	/**
	 * Function to initialize the subscription sender with a context
	 * 
	 */
	public SubscriptionSender(Context context) {
		this.context = context;
	}

	/**
	 * Function initiate the subscription procedure
	 * 
	 * @param itemRef
	 *            Used for Subscription
	 * @param dataRef
	 *            Used for Subscription
	 * @param listener
	 */
	public final void send(String itemRef, String dataRef, SubscriptionCallback listener) {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("AptvSubscriptionImpl", "sendSubscriptionRequest started");
		// Set before the null check. The request thread reads this flag before sending, after the
		// response and before posting the result, and skips the rest once it is false.
		this.started = true;
		// With a null context or listener no thread starts and the listener is never called.
		if (context != null && listener != null) {
			new SubscriptionRequestThread(this, itemRef, dataRef, listener).start();
			if (AppConfig.getInstance().debugEnabled)
				Log.d("AptvSubscriptionImpl", "sendSubscriptionRequest ended ");
		} else {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("AptvSubscriptionImpl","sendSubscriptionRequest ended context or listener are not valid");
		}
	}
}
