/*
 * Sends a GCM registration id to the push server on a background thread and reports the result to
 * a NotificationListener on the main thread. PushRegistrar.sendNotificationRequest starts it with
 * a registration id of two or more characters. run builds form parameters and headers from
 * AppConfig, posts to the register or deregister URL depending on requestType, reads the whole
 * reply and compares it with fixed texts. Each reported result is posted as one small Runnable to
 * a Handler on the main looper. A successful registration first records a flag in the registrar's
 * preferences.
 */
package com.ixviria.push;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listeners.NotificationListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpClient2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

final class NotificationRequestThread extends Thread {

	// Store and initialize the instance of PushRegistrar class
	final PushRegistrar registrar;

	// Request type: 1 registers, 2 deregisters
	final int requestType;

	// Listener Callback listening to the event requests
	final NotificationListener listener;

	// GCM registration id sent to the server
	final String registrationId;

	// Whether the registration was requested manually
	final boolean manualRequest;

	/**
	 * Constructor to initialize the var with values
	 * @param registrar
	 * @param listener
	 * @param registrationId
	 */
	NotificationRequestThread(PushRegistrar registrar, NotificationListener listener, String registrationId) {
		this.registrar = registrar;
		// This constructor always makes a register request (type 1), so the post goes to
		// registerUrl.
		this.requestType = 1;
		this.listener = listener;
		this.registrationId = registrationId;
		// Because manualRequest is false here, a successful registration is saved under
		// "AutomatedRegSuccessfull".
		this.manualRequest = false;
	}

	/**
	 * Run the thread to perform the notificationRequest
	 */
	@Override
	public final void run() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "notificationRequest started with requestType=" + requestType);
		}
		// A null context or listener ends the thread with no callback at all, so the caller hears
		// nothing.
		if ((this.registrar.context == null) || (listener == null)) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "notificationRequest ended context or listener are not valid");
			}
			return;
		}
		// An empty id also ends silently; the caller already rejects ids shorter than two
		// characters.
		if ((registrationId == null) || (registrationId.length() <= 0)) {
			return;
		}
		final HttpClient2 client = new HttpClient2(this.registrar.context);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("resgistrationID", registrationId);
		params.put("deviceID", AppConfig.getInstance().imei);
		params.put("deviceType", "ANDROID_GCM");
		params.put("reqType", requestType + "");

		// add extra param to the parameter list
		if (AppConfig.getInstance().extraParamName != null && AppConfig.getInstance().extraParamName.length() > 1) {
			params.put(AppConfig.getInstance().extraParamName, AppConfig.getInstance().extraParamValue);
		}

		client.setParams(params);
		final HashMap<String, String> headers = new HashMap<String, String>();

		// add extra header to the header list
		if (AppConfig.getInstance().extraParamName != null && AppConfig.getInstance().extraParamName.length() > 1) {
			headers.put(AppConfig.getInstance().extraParamName, AppConfig.getInstance().extraParamValue);
		}
		client.setHeaders(headers);
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "notificationRequest initiated http post");
		}
		InputStream is = null;
		if (requestType == 1) {
			is = client.post(AppConfig.getInstance().registerUrl);
		} else if (requestType == 2) {
			is = client.post(AppConfig.getInstance().deregisterUrl);
		}

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "notificationRequest ended");
		}
		// A null stream from post skips reading and ends in NoResponseCallback.
		if (is != null) {
			try {
				final BufferedInputStream input = new BufferedInputStream(is);

				// The reply is read in chunks of up to 64000 bytes into a buffer that starts at
				// 256 bytes and grows until read returns -1.
				final ByteArrayBuffer responseBytes = new ByteArrayBuffer(256);
				final byte[] buffer = new byte[64000];
				int read = 0;

				while ((read = input.read(buffer)) != -1) {
					responseBytes.append(buffer, 0, read);
				}
				// The bytes are decoded with the platform default charset. The whole body must
				// equal one of the fixed texts, ignoring case only, so "registration is
				// successful" matches but the same text with a trailing newline counts as a
				// failure.
				final String result = new String(responseBytes.toByteArray());
				if (requestType == 1) {
					if (result.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL") || result.equalsIgnoreCase("USER ALREADY REGISTERED") || result.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL")) {
						if (this.registrar.preferences != null) {
							final SharedPreferences.Editor editor = this.registrar.preferences.edit();
							if (!manualRequest) {
								editor.putBoolean("AutomatedRegSuccessfull", true);
							} else {
								editor.putBoolean("ManualRegSuccessfull", true);
							}
							// commit writes the flag synchronously on this thread, so it is saved
							// before the success callback is posted.
							editor.commit();
						}
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new RegisteredCallback(this));
					} else {
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new RegistrationFailedCallback(this));
					}
				} else if (requestType == 2) {
					if (result.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL") || result.equalsIgnoreCase("USER ALREADY DERIGISTERED")) {
						this.registrar.preferences.edit().putBoolean("DeRegSuccessfull", true);
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new DeregisteredCallback(this));
					} else {
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new DeregistrationFailedCallback(this));
					}
				} else {
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new InvalidRequestTypeCallback(this));
				}
			} catch (IOException e) {
				e.printStackTrace();
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new ExceptionCallback(this));
			}
		} else {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new NoResponseCallback(this));
		}
	}
}
