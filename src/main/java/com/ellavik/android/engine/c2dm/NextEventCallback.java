/*
 * Runs after the receiver's asynchronous save completes and asks the same EngineHelper to fetch
 * the next item, passing the result to NextTriggerCallback, which reaches the receiver through
 * this object.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.callback.Callback;

final class NextEventCallback implements Callback {
	private final EngineHelper	scheduler;
	final AptvNotifiReceiver	receiver;

	NextEventCallback(AptvNotifiReceiver receiver, EngineHelper scheduler) {
		this.receiver=receiver;
		this.scheduler = scheduler;
	}

	@Override
	public final void onComplete() {
		scheduler.fetchItemAsync(new NextTriggerCallback(this));
	}

}
