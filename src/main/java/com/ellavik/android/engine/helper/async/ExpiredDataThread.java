package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.core.config.AppConfig;

/** 
 * A sub-thread subclass representing request to remove 
 * expired datastore data.
 * 
 *
 */
final class ExpiredDataThread extends Thread 
{
	private final long cutoffTime;				// Timestamp handed to the expiry cleanup
	private final Callback listener;			// Listener for notification callbacks
	final EngineHelper host;						
	
	/**
	 * Constructor
	 * @param helper 		Reference to parent to access objects
	 * @param cutoffTime	Timestamp limit.
	 * @param callback		Listener for notification callbacks
	 */
	ExpiredDataThread(EngineHelper helper, long cutoffTime, Callback callback) 
	{
		host = helper;
		
		this.cutoffTime = cutoffTime;
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		// Any exception, including one from a null database field, ends in the error notifier
		// rather than escaping the thread.
		try 
		{
			// Delete expired data
			if (host.running) 
			{
				host.database.removeExpiredData(cutoffTime);
			
				// running is checked again because the removal may take time; a stop during it
				// suppresses the callback.
				if (host.running) // Callback to notify on completion
				{
					// Posting to the main looper makes the listener always run on the UI thread,
					// never on this one.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new ExpiredDataNotifier(this, listener));
				}
			}
			
		} 
		catch (Exception e) 
		{
			if (AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvEngineImpl", "Exception removeExpiredData ::" + e.getMessage());
			}
			
			e.printStackTrace();
			
			if (host.running) // Callback on exception
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new ExpiredDataErrorNotifier(this, listener));
			}
		}
	}
}
