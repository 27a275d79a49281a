/*
 * Worker behind EngineHelper.saveCustomDataAsync. It copies the String-valued map into
 * ContentValues, writes it with insertOrUpdate on the shared DatabaseHelper, and posts a
 * completion runnable to the main thread. Unlike the synchronous saveCustomData, it gives
 * subscription tables no special handling.
 */
package com.ellavik.android.engine.helper.async;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;
import java.util.Set;

final class SaveDataThread extends Thread
{
	final EngineHelper helper;
	private final String entryName;
	private final HashMap columnValue;
	private final Callback callback;


	SaveDataThread(final EngineHelper eHelper, String entryName,HashMap columnValue, Callback callback)
	{
		helper = eHelper;
		this.entryName = entryName;
		this.columnValue = columnValue;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try {
			if(helper.running)
			{
				if(AppConfig.getInstance().debugEnabled)
					Log.d("AptvEngineImpl","Saving data in "+this.entryName+ "with values"+this.columnValue);
				ContentValues cv = new ContentValues();
				// A null map throws here and goes straight to the failure path below.
				if(!columnValue.isEmpty())
				{
					try {
						Set<String> keySet = columnValue.keySet();
						for(String key:keySet)
						{
							cv.put(key, (String)columnValue.get(key));
						}
					} catch (Exception e) {
						if (AppConfig.getInstance().debugEnabled)
							Log.e("AptvEngineImpl",
									"Problem while Saving CustomData " + e.getMessage());
						// Nothing is saved and the failure is reported below.
						throw e;
					}
				}
				// Each running check lets stop() skip the write or the callback. If the flag drops
				// after the write, the data stays saved but no callback follows.
				if (helper.running) {
					// An empty map still counts as success: nothing is written, a warning is
					// logged, and the success runnable is posted.
					if (cv.size() == 0)
					{
						if (AppConfig.getInstance().debugEnabled)
							Log.w("AptvEngineImpl","no Data to save for the entryName "+this.entryName+" for columnvalue "+this.columnValue);
					}
					else
					{
						helper.database.insertOrUpdate(entryName, cv);
					}
					cv.clear();

					if (helper.running) {
						new Handler(
								Looper.getMainLooper())
								.post(new SaveSuccessRunnable(this, callback));
					}
				}
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl",
						"Problem while Saving CustomData " + e.getMessage()
						+ " EntryName " + entryName);
			// Any failure, including a non-String value, posts SaveFailureRunnable, which also
			// calls onComplete.
			if (helper.running) {
				new Handler(
						Looper.getMainLooper())
						.post(new SaveFailureRunnable(this, callback));
			}
		}
		
	}
}
