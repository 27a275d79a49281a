/*
 * Runs the async list read in the background. It queries entryName on the shared DatabaseHelper
 * with the given columns and posts the result, unchanged, to the main thread, or posts a failure
 * delivery of null if the query throws. The running flag is checked before querying and before
 * each post, so stop() suppresses the callback.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.DetailsCallback;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class GetDetailsThread extends Thread {

	final EngineHelper helper;
	private final String entryName;
	private final List columnNames;
	private final String columnName;
	private final String columnValue;
	private final DetailsCallback listener;

	GetDetailsThread(final EngineHelper eHelper, String entryName,
			List columnNames, DetailsCallback listener) {
		helper = eHelper;
		this.entryName = entryName;
		this.columnNames = columnNames;
		// Both filter fields stay null, so the query excludes no row.
		this.columnName = null;
		this.columnValue = null;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (helper.running) {
				List list = helper.database.query(entryName,columnNames,columnName, columnValue);
				if(helper.running)
				{
					new Handler(Looper.getMainLooper())
							.post(new DetailsListDelivery(this, listener,list));
				}
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl", "Exception GetDetailsAsync "
						+ e.getMessage() + " EntryName " + entryName
						+ " columnNames " + columnNames);
			if (helper.running) 
			{
				new Handler(Looper.getMainLooper())
						.post(new DetailsFailureDelivery(this, listener));
			}
		}
	}
}
