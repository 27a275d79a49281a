package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.callback.Callback;

import java.util.List;

/** 
 * A sub-thread subclass representing request to store 
 * the given entries in the datastore 
 * 
 *
 */
final class ListStoreThread extends Thread 
{
	private final List entries;				// Entries to store
	private final Callback listener;		// Listener for notification callbacks
	
	final EngineHelper host;					
	
	/**
	 * Constructor
	 * @param helper		Reference to parent to access objects
	 * @param entry			Entries to store
	 * @param callback		Listener for notification callbacks
	 */
	ListStoreThread(EngineHelper helper, List entry, Callback callback) 
	{
		host = helper;
		
		entries = entry;
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		try 
		{
			// If the helper is stopped before the insert, nothing is stored and no callback is
			// posted.
			if (host.running)
			{
				// Any exception from insertRows, or from a null database field, skips the success
				// post and goes to the error notifier.
				host.database.insertRows(entries);
				
				if (host.running) // Callback on successful store
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new ListStoreNotifier(this, listener));
				}
			}
		} 
		catch (Exception e) 
		{
			if (host.running) // Callback on exception
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new ListStoreErrorNotifier(this, listener));
			}
		}
	}
}
