/*
 * Posted to the main looper when a register reply matches none of the success texts; gives the
 * listener a fixed failure message.
 */
package com.ixviria.push;

final class RegistrationFailedCallback implements Runnable {
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request;
	RegistrationFailedCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("Registraion is unSuccessful");		
	}
}
