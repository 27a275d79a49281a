/*
 * Runs on the main thread after GetDetailThread's query returned rows, and gives only the first
 * record of that non-empty list to the detail callback.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.data.model.BaseRecord;

import java.util.List;

final class DetailDelivery implements Runnable {

	final GetDetailThread owner;
	private final DetailCallback listener;
	private final List details;

	DetailDelivery(GetDetailThread owner,
			DetailCallback listener, List details) {
		this.owner = owner;
		this.listener = listener;
		this.details = details;
	}

	@Override
	public final void run() {
		listener.onDetail((BaseRecord) details.get(0));
	}
}
