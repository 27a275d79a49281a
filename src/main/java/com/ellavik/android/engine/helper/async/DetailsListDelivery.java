/*
 * GetDetailsThread posts this to the main thread after its query returns, and it passes the whole
 * result list, unchanged, to the details callback, so the list may be null or empty.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.DetailsCallback;

import java.util.List;

final class DetailsListDelivery implements Runnable {

	final GetDetailsThread owner;
	private final DetailsCallback listener;
	private final List details;

	DetailsListDelivery(GetDetailsThread owner,
			DetailsCallback listener, List details) {
		this.owner = owner;
		this.listener = listener;
		this.details = details;
	}

	@Override
	public final void run() {
		listener.onDetails(details);
	}
}
