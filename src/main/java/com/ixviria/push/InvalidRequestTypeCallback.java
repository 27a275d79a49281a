/*
 * Runnable that hands its request's listener a fixed invalid-request-type message when run on the
 * main thread.
 */
package com.ixviria.push;

final class InvalidRequestTypeCallback implements Runnable{
	
	// Initialize the instance of NotificationRequestThread
	final NotificationRequestThread request; 
	InvalidRequestTypeCallback(NotificationRequestThread request) {
		this.request = request;
	}

	@Override
	public final void run() {
		this.request.listener.onResult("Invalid RequestType");	
	}	
}
