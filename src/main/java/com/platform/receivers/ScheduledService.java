package com.platform.receivers;

import android.app.IntentService;
import android.content.Intent;

/**
 * Does no work of its own. It only releases the wake lock, so the device may sleep once the intent
 * is handled.
 */
public class ScheduledService extends IntentService {
	/**
	 * A constructor is required, and must call the super
	 * IntentService(String) constructor with a name for the worker thread.
	 */
	public ScheduledService() {
		super("ScheduledService");
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, 
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Release the wake lock held by DeviceBootReceiver.
		DeviceBootReceiver.completeWakefulIntent(intent);
	}
}
