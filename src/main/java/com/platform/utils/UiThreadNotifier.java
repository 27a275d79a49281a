/*
 * Runnable that EventPostTask posts to the UI thread; it only writes a log line and never uses the
 * task it holds.
 */
package com.platform.utils;

import android.util.Log;

final class UiThreadNotifier implements Runnable {

	final EventPostTask	task;

	UiThreadNotifier(EventPostTask eventPostTask) {
		this.task = eventPostTask;
	}

	@Override
	public final void run() {
		Log.i("chemoHealthcare","posting events to server: run something on UI thread");
	}

}
