/*
 * Posted to the main looper when the POST returns no stream; gives the listener a fixed
 * no-response message.
 */
package com.ixviria.push;

final class NoResponseCallback implements Runnable {
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request;
	NoResponseCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("No Response from Server");	
	}
}
