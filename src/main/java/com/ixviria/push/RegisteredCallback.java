package com.ixviria.push;

// A callback dispatched to handle registration call.
final class RegisteredCallback implements Runnable {
	final NotificationRequestThread request;
	RegisteredCallback(NotificationRequestThread request) {
		this.request = request;
	}

	/**
	 * Passes this fixed text after a recognised registration success reply.
	 */
	@Override
	public final void run() {
		this.request.listener.onResult("Registraion is Successful");
	}
}
