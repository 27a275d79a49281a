/*
 * SaveDataThread posts this to the main thread after a failed save, and it calls the callback's
 * onComplete, the same method the success path calls.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

final class SaveFailureRunnable implements Runnable {

	final SaveDataThread task;
	private final Callback callback;

	SaveFailureRunnable(SaveDataThread task,
			Callback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onComplete();
	}
}
