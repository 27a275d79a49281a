package com.ixviria.push;

import com.ellavik.android.engine.listeners.NotificationListener;

// a callback dispatched to initiate registration with google
final class RegisterWithGoogleCallback implements Runnable {

	// Store and initialize the instance of PushRegistrar class
	final PushRegistrar registrar;
	
	// Obtain the instance of Listener Callback for Notification events.
	final NotificationListener listener;

	/**
	 * Constructor to initialize the var registrar and listener with values
	 * @param registrar
	 * @param listener
	 */
	RegisterWithGoogleCallback(PushRegistrar registrar, NotificationListener listener) {
		this.registrar = registrar;
		this.listener = listener;
	}

	/**
	 * Run on UI Thread to obtain callback for Notification request
	 */
	@Override
	public final void run() {
		this.listener.onResult("RegisterwithGoogle");
	}
}
