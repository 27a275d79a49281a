/*
 * Reads every row of SURVEY on a worker thread, maps each into a HashMap keyed by column name, and
 * posts the list to the listener on the main thread through SurveyResultNotifier. A null query
 * result posts SurveyEmptyNotifier, and an exception posts SurveyErrorNotifier. Both of those call
 * onListFetched(null), so the listener cannot tell them apart. Each post is skipped once
 * host.running is false.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.ListListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.db.DatabaseRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * A sub-thread subclass representing request to fetch 
 * all survey entries 
 * 
 *
 */
final class SurveyFetchThread extends Thread 
{
	private final ListListener listener;	// Listener for notification callbacks
	
	final EngineHelper host;
	
	/**
	 * Constructor
	 * @param helper		Reference to parent to access objects
	 * @param callback		 Listener for notification callbacks
	 */
	SurveyFetchThread(EngineHelper helper, ListListener callback) 
	{
		host = helper;
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		try
		{
			// If the helper has stopped, nothing is queried or posted and the listener is never
			// called.
			if (host.running)
			{
				//fetch all survey entries
				List rows = host.database.query("SELECT * FROM SURVEY;");
				// A non-null but empty result still takes this branch, so the listener receives an
				// empty list here, and null only when the query returned null or failed.
				if (rows != null)
				{
					//generate result list
					List result = new ArrayList();
					
					for (int i = 0; i < rows.size(); i++)
					{
						HashMap row = new HashMap();
						
						// Ten keys are assigned by column position, so values 0 to 9 must match
						// the SURVEY column order. A row with fewer values throws and leads to the
						// error notifier.
						row.put("VERSION", (String)((DatabaseRow)rows.get(i)).values.get(0));
						row.put("QUES_ID", (String)((DatabaseRow)rows.get(i)).values.get(1));
						row.put("QUESTION", (String)((DatabaseRow)rows.get(i)).values.get(2));
						row.put("OPTION", (String)((DatabaseRow)rows.get(i)).values.get(3));
						row.put("ANSWER_ID", (String)((DatabaseRow)rows.get(i)).values.get(4));
						row.put("ANSWER_YES", (String)((DatabaseRow)rows.get(i)).values.get(5));
						row.put("ANSWER_NO", (String)((DatabaseRow)rows.get(i)).values.get(6));
						row.put("SSTATIC_ID", (String)((DatabaseRow)rows.get(i)).values.get(7));
						row.put("ESTATIC_ID", (String)((DatabaseRow)rows.get(i)).values.get(8));
						row.put("ANSWER_NONE", (String)((DatabaseRow)rows.get(i)).values.get(9));
						result.add(row);
					}
					
					//callback on results
					if (host.running)
					{
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new SurveyResultNotifier(this, listener, result));
					}
				}
				else
				{
					if (host.running) // Callback when the query returned nothing
					{
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new SurveyEmptyNotifier(this,listener));	
					}					
				}
			}
		}
		catch (Exception e)
		{
			// The failure is logged only when debugging is enabled, and the stack trace is printed
			// in every case.
			if (AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvEngineImpl", "Exception Getfreerechargedetails ::" + e.getMessage());
			}
			e.printStackTrace();
			
			if (host.running) // Callback on exception
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new SurveyErrorNotifier(this, listener));
			}
		}
	}
	
}
