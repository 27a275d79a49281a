/*
 * Handles GCM setup and the push-server handshake. registerForPush asks GCMRegistrar to register
 * with the sender id from AppConfig when the device has no stored id, or when the stored id is not
 * yet marked as registered on the server. sendNotificationRequest passes a stored id to a
 * NotificationRequestThread that posts it to the push server. Without an id, it tells the listener
 * on the main thread to register with Google. context and preferences are package-private so that
 * thread can read them and store its success flags.
 */
package com.ixviria.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listeners.NotificationListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.google.android.gcm.GCMRegistrar;

public final class PushRegistrar {
	
	 // Context
	 Context context = null;
	 
	 // shared preferences
	 SharedPreferences preferences;
	 
	 private boolean registering = false;
	 
	public PushRegistrar(Context context) {
		this.context = context;
		// The private preference file is named after the app package; NotificationRequestThread
		// writes its success flags here.
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE );
	}
	
	public final void registerForPush() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "registerForPush");
		}
		// Check if context or sender ID not initialized
		if ((context == null) || (AppConfig.getInstance().senderId == null)) {
			// Without a context or sender id, no registration is attempted and nothing is
			// reported.
			return;
		}

		try {
			// Check the device and the manifest
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			
			// Obtain the registrationID
			final String regId = GCMRegistrar.getRegistrationId(context);
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvC2DM.getRegistrationId() regid=" + regId);
			}
			// GCMRegistrar returns an empty string when no registration id is stored.
			if (regId.equals("")) {
				// Automatically register application to GCM
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM", "AptvC2DM.getRegistrationId() pushnotificationId is not registered perviously, now registering");
				}
				GCMRegistrar.register(context, AppConfig.getInstance().senderId);
			} else {
				// A stored id that the server has not confirmed is registered again.
				if(!GCMRegistrar.isRegisteredOnServer(context)) {
					GCMRegistrar.register(context, AppConfig.getInstance().senderId);
				}
			}	
		} catch (Throwable th) {
		    if (AppConfig.getInstance().debugEnabled) {
		        Log.e ("C2DM", "Exception in getRegistrationId "+th.getMessage());
		    }
			th.printStackTrace();
		}
	}
	
	
	public final void sendNotificationRequest(final NotificationListener listener) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "sendNotificationRequest");
		}
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "sendNotificationRequest" + regId);
		}
		// register returns before an id is issued, so calling this right after registerForPush can
		// still find no id. Ids of one character or less go to RegisterWithGoogleCallback.
		if (regId != null && regId.length() > 1) {
			new NotificationRequestThread(this, listener, regId).start();
		} else {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new RegisterWithGoogleCallback(this, listener));
		}
		
	}
}
