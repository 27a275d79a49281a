/*
 * Carries one timestamp progress update from the worker thread to the main thread; run forwards
 * every value unchanged to listener.onStatus. code holds the HTTP status code, status the stage
 * number and finished whether it is the last update.
 */
package com.ellavik.android.engine.helper.dm;

import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.listeners.TimeStampListener;

import java.util.HashMap;
import java.util.List;

final class PostResultRunnable implements Runnable {
	final DmRequestManager		owner;
	private final TimeStampListener	listener;
	private final List		results;
	private final AccountResponse	subscription;
	private final int		code;
	private final HashMap		headers;
	private final int		status;
	private final boolean		finished;

	PostResultRunnable(DmRequestManager manager, TimeStampListener listner, List results,
			AccountResponse subscription, int code, HashMap headers, int status, boolean finished) {
		super();
		owner = manager;
		this.listener = listner;
		this.results = results;
		this.subscription = subscription;
		this.code = code;
		this.headers = headers;
		this.status = status;
		this.finished = finished;
	}

	@Override
	public final void run() {
		listener.onStatus(results, subscription, code, headers, status, finished);

	}

}
