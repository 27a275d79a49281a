/*
 * GetDetailThread posts this to the main thread when its query throws, and it reports the failure
 * by passing null to the detail callback.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.DetailCallback;

final class DetailErrorDelivery implements Runnable {

	final GetDetailThread owner;
	private final DetailCallback listener;

	DetailErrorDelivery(GetDetailThread owner,
			DetailCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onDetail(null);
	}
}
