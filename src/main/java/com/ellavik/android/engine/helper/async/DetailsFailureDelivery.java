/*
 * GetDetailsThread posts this to the main thread when its query throws, so the details callback
 * receives null instead of a list.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.DetailsCallback;

final class DetailsFailureDelivery implements Runnable {

	final GetDetailsThread owner;
	private final DetailsCallback listener;

	DetailsFailureDelivery(GetDetailsThread owner,
			DetailsCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onDetails(null);
	}
}
