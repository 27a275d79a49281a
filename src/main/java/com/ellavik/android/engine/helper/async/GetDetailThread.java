/*
 * Runs the async single-record read in the background. It queries entryName on the shared
 * DatabaseHelper and posts at most one delivery to the main thread: the first row, not-found, or
 * error. EngineHelper.running is checked before the query and again before each post, so after
 * stop() no callback comes, even if the query already finished.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class GetDetailThread extends Thread {

	final EngineHelper helper;
	private final String entryName;
	private final List columnNames;
	private final String selection;
	private final String selectionArgs;
	private final DetailCallback listener;

	GetDetailThread(final EngineHelper eHelper, String entryName,
			List columnNames, DetailCallback listener) {
		helper = eHelper;
		this.entryName = entryName;
		this.columnNames = columnNames;
		// The selection and its argument are fixed to null, so every query reads the table
		// unfiltered, whatever the caller wants.
		this.selection = null;
		this.selectionArgs = null;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (helper.running) {
				List list = helper.database.query(entryName, columnNames,
						selection, selectionArgs);
				if (list == null || list.size() == 0) {
					if (helper.running)
						new Handler(Looper.getMainLooper())
								.post(new DetailNotFoundDelivery(this, listener));
				} else {
					if (helper.running) {
						new Handler(Looper.getMainLooper())
								.post(new DetailDelivery(this, listener, list));
					}
				}
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl", "Exception GetDetailAsync "
						+ e.getMessage() + " EntryName " + entryName
						+ " columnNames " + columnNames);
			if (helper.running) {
				new Handler(Looper.getMainLooper())
						.post(new DetailErrorDelivery(this, listener));
			}
		}
	}
}
