/*
 * Posted to the main looper when a deregister reply matches neither success text; gives the
 * listener a fixed failure message.
 */
package com.ixviria.push;

final class DeregistrationFailedCallback implements Runnable {
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request;
	DeregistrationFailedCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("DeRegistraion is unSuccessful");	
	}
}
