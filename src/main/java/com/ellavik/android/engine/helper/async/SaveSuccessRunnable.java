/*
 * SaveDataThread posts this to the main thread after a save, or after an empty map, and it calls
 * the callback's onComplete once.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

final class SaveSuccessRunnable implements Runnable {

	final SaveDataThread task;
	private final Callback callback;

	SaveSuccessRunnable(SaveDataThread saveDataThread,
			Callback callback) {
		task = saveDataThread;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onComplete();
	}
}
