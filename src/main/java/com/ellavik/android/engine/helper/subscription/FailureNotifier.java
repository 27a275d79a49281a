/*
 * Runnable posted to the main looper when a subscription request lacks its item or data reference;
 * running it passes null to the callback's onResult.
 */
package com.ellavik.android.engine.helper.subscription;

import com.ellavik.android.engine.listener.SubscriptionCallback;

final class FailureNotifier implements Runnable {
	private final SubscriptionCallback listener;
	final SubscriptionRequestThread owner;

	FailureNotifier(SubscriptionRequestThread owner, SubscriptionCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.onResult(null);
	}
}
