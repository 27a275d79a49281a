/*
 * Completion callback for the receiver's asynchronous save that does nothing when the save
 * completes.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.callback.Callback;

final class EmptyCallback implements Callback {
	final AptvNotifiReceiver	receiver;
	EmptyCallback(AptvNotifiReceiver aptvNotifiReceiver) {
		receiver=aptvNotifiReceiver;

	}
	@Override
	public final void onComplete() {
		// do nothing

	}
}
