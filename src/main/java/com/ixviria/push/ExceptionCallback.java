/*
 * Posted to the main looper when reading the server reply throws IOException; reports a fixed
 * error message.
 */
package com.ixviria.push;

final class ExceptionCallback implements Runnable {
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request;
	ExceptionCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("Exception Occured");	
	}
}
