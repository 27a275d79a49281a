/*
 * Runnable that carries a PurchaseResponse from the request thread to the main looper; when the
 * Handler runs it, the response goes unchanged to the callback's onResult, so the callback
 * executes on the main thread.
 */
package com.ellavik.android.engine.helper.subscription;

import com.ellavik.android.engine.listener.SubscriptionCallback;
import com.ellavik.android.engine.model.response.PurchaseResponse;

final class SuccessNotifier implements Runnable {
	private final SubscriptionCallback listener;
	private final PurchaseResponse result;
	final SubscriptionRequestThread owner;

	SuccessNotifier(SubscriptionRequestThread owner, SubscriptionCallback listener, PurchaseResponse response) {
		this.owner = owner;
		this.listener = listener;
		this.result = response;
	}

	@Override
	public final void run() {
		this.listener.onResult(this.result);
	}
}
