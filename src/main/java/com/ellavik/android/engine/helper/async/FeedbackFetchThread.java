package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.callback.ListListener;
import com.ellavik.android.engine.core.db.DatabaseRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * A sub-thread subclass representing request to fetch 
 * all feedback entries that were not sent yet
 * 
 *
 */
final class FeedbackFetchThread extends Thread 
{
	private final ListListener listener;	// Listener for notification callbacks
	
	final EngineHelper host;
	
	/**
	 * Constructor
	 * @param helper		Reference to parent to access objects
	 * @param callback		 Listener for notification callbacks
	 */
	FeedbackFetchThread(EngineHelper helper, ListListener callback) 
	{
		host = helper;
		
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		try
		{
			if (host.running)
			{
				//fetch all entries
				List rows = host.database.query("SELECT * FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS!=200");
				
				// Status 200 rows are left out by the query, and NotificationRefreshThread deletes
				// them.
				if (rows != null)
				{
					//generate result list
					List result = new ArrayList();
					
					for (int i = 0; i < rows.size(); i++)
					{
						HashMap row = new HashMap();
						
						// Indices follow FEEDBACKTABLE's column order from SELECT *. A non-String
						// value throws ClassCastException and ends in the error notifier.
						row.put("N_ID", (String)((DatabaseRow)rows.get(i)).values.get(0));
						row.put("FEEDBACKSENT_STATUS", (String)((DatabaseRow)rows.get(i)).values.get(1));
						row.put("DONT_REMIND_STATUS", (String)((DatabaseRow)rows.get(i)).values.get(2));
						row.put("IGNORED", (String)((DatabaseRow)rows.get(i)).values.get(3));
						result.add(row);
					}
					
					//callback on results
					if (host.running)
					{
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new FeedbackResultNotifier(this, listener, result));
					}
				}
				else
				{
					if (host.running) // Callback when the query returned nothing
					{
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new FeedbackEmptyNotifier(this,listener));	
					}					
				}
			}
		}
		catch (Exception e)
		{
			// Unlike the other fetch threads, nothing is logged or printed here; only the error
			// callback reports the exception.
			if (host.running) // Callback on exception
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new FeedbackErrorNotifier(this, listener));
			}
		}
	}
	
}
