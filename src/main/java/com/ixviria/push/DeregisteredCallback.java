/*
 * Posted to the main looper after a deregister reply matches a success text; gives the listener a
 * fixed success message.
 */
package com.ixviria.push;

final class DeregisteredCallback implements Runnable {
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request;
	DeregisteredCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("DeRegistraion is Successful");
	}
}
