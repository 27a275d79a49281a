/*
 * GetDetailThread posts this to the main thread when its query returns null or no rows, so the
 * detail callback receives null, just as on error.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.DetailCallback;

final class DetailNotFoundDelivery implements Runnable {

	final GetDetailThread owner;
	private final DetailCallback listener;

	DetailNotFoundDelivery(GetDetailThread owner,
			DetailCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onDetail(null);
	}
}
