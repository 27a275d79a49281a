/*
 * Recomputes next trigger times for stored notifications on a worker thread. It then deletes
 * notifications whose trigger time has passed and feedback rows whose sent status is 200, and
 * finally posts a NotificationRefreshNotifier to the main looper. With reassess true, every
 * notification is loaded through a fresh EngineHelper built from the context and each is passed to
 * host.prepareNextTrigger; otherwise only the given entry is. Exceptions in any step are logged
 * and swallowed, so the listener learns that the pass ended but not whether it succeeded.
 */
package com.ellavik.android.engine.helper.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.db.DatabaseHelper;
import com.ellavik.android.engine.core.model.NotificationEntry;

import java.util.ArrayList;
import java.util.List;

/** 
 * A sub-thread subclass representing request to refresh alarm db timings 
 * 
 *
 */
final class NotificationRefreshThread extends Thread 
{
	private final Context context;				// Application context
	private final boolean reassess;				// Whether all entries needs to be reassessed or just 1
	/**
	 * Read only when reassess is false.
	 */
	private final NotificationEntry entry;		// Single entry reassessed when reassess is false
	private final Callback listener;			// Listener for notification callbacks
	
	final EngineHelper host;
	
	/**
	 * Constructor
	 * @param helper			Reference to parent to access objects
	 * @param callback			Listener for notification callbacks
	 * @param updatedEntry		Entry to reassess when not reassessing all
	 * @param shouldReassess	Whether all entries needs to be reassessed or just 1
	 * @param applicationContext	Application context
	 */
	NotificationRefreshThread(EngineHelper helper, boolean shouldReassess,
			Context applicationContext, NotificationEntry updatedEntry, Callback callback)
	{
		host = helper;
		
		this.reassess = shouldReassess;
		this.context = applicationContext;
		
		this.entry = updatedEntry;
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		// Nothing runs when the helper has stopped, including the completion callback.
		if (host.running)
		{
			try
			{
				if (this.reassess)
				{
					// Key values for the queries
					List queryReqColumns = new ArrayList();
					// These 27 names are the same set that NextNotificationThread maps by
					// position, here requested by name and in a different order. Adding a column
					// to the table means updating both lists.
					queryReqColumns.add("ACTION_TYPE");
					queryReqColumns.add("ALARM_TIME_HRS");
					queryReqColumns.add("ALARM_TIME_MINS");
					queryReqColumns.add("PRIMARY_DESC");
					queryReqColumns.add("SECONDARY_DESC");
					queryReqColumns.add("SERVICE_ID");
					queryReqColumns.add("NEXTTRIGGER_TIME");
					queryReqColumns.add("NOTIFICATION_ID");
					queryReqColumns.add("PREFETCH");
					queryReqColumns.add("PROGRAM_KEY");
					queryReqColumns.add("RT_DAYS");
					
					queryReqColumns.add("ST_DATE");
					queryReqColumns.add("ST_MONTH");
					queryReqColumns.add("ST_YEAR");
					queryReqColumns.add("ED_DATE");
					queryReqColumns.add("ED_MONTH");
					queryReqColumns.add("ED_YEAR");
					
					queryReqColumns.add("RT_DT_MONTH");
					queryReqColumns.add("RT_DT_YEAR");
					queryReqColumns.add("RT_DT_DATE");
					
					queryReqColumns.add("HASHCODE");
					queryReqColumns.add("IMG_LINK");
					queryReqColumns.add("AUDIO_LINK");
					queryReqColumns.add("DISP_TYPE");
					queryReqColumns.add("UNI_DESC");
					queryReqColumns.add("UNI_SEC_DESC");
					queryReqColumns.add("LANGUAGE");
					
					// A separate EngineHelper performs the read, while prepareNextTrigger is
					// called on host. Each returned item is cast to NotificationEntry, so
					// queryEntries must return that type.
					EngineHelper engineHelper = new EngineHelper(context);
					List updateEntries = engineHelper.queryEntries("NOTIFICATION_MAINTABLE",
							null, null, queryReqColumns);
					
					if (updateEntries != null) 
					{
						if (AppConfig.getInstance().debugEnabled)
						{
							Log.d("C2DM", "AptvEngineImpl Reassesing notification count" + updateEntries.size());
						}
						
						for (int i = 0; i < updateEntries.size(); i++)
						{
							NotificationEntry row = (NotificationEntry) updateEntries.get(i);
							
							// The null check guards only the log line; a null row is still passed
							// to prepareNextTrigger.
							if ((AppConfig.getInstance().debugEnabled) && (row != null))
							{
								Log.d("C2DM", "AptvEngineImpl Reassesing notification " + row.id);
							}
							
							host.prepareNextTrigger(row);
						}
						
					}
				}
				else
				{
					host.prepareNextTrigger(entry);
				}
				
				// The delete queries need a database. When host has none, one is created from the
				// context and stored on host, so later jobs on the same helper reuse it.
				if (host.database == null) 
				{
					host.database = new DatabaseHelper(context);
				}
				
				// The cutoff is the clock in milliseconds at this point; with the clock at 2000, a
				// stored NEXTTRIGGER_TIME of 1000 is deleted. It runs after the trigger refresh,
				// so it compares against whatever times prepareNextTrigger has left in the table.
				String deleteQuery = "DELETE FROM NOTIFICATION_MAINTABLE WHERE NEXTTRIGGER_TIME <" + System.currentTimeMillis();
				
				if (AppConfig.getInstance().debugEnabled)
				{
					Log.d("dataStore", "deleteQuery = " + deleteQuery);
				}
				
				// The DELETE goes through query, and the returned list is used only for the debug
				// count.
				List deleteResults = host.database.query(deleteQuery);
				
				if (deleteResults != null)
				{
					if (AppConfig.getInstance().debugEnabled)
					{
						Log.d("C2DM", "AptvEngineImpl expired notification entries count " + deleteResults.size());
					}
				}
				
				// FeedbackFetchThread reads only rows whose status is not 200, so this removes
				// exactly the rows it would skip.
				deleteQuery = "DELETE FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS=200";
				
				if (AppConfig.getInstance().debugEnabled)
				{
					Log.d("dataStore", "deleteQuery = " + deleteQuery);
				}
				
				deleteResults = host.database.query(deleteQuery);
				
				if (deleteResults != null)
				{
					if (AppConfig.getInstance().debugEnabled)
					{
						Log.d("C2DM", "AptvEngineImpl expired feedback entries count " + deleteResults.size());
					}
				}
			} 
			catch (Exception e)
			{
				// An exception skips every later step. For example, a failure inside
				// prepareNextTrigger means neither delete runs.
				if (AppConfig.getInstance().debugEnabled)
				{
					Log.e("C2DM", "AptvEngineImpl exception while refreshing notification db " + e.getMessage());
				}
				e.printStackTrace();
			}
			
			// This is posted after both success and failure, so callers must not treat it as proof
			// that the refresh worked.
			if (host.running) // Callback when complete, even if there were errors
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new NotificationRefreshNotifier(this, listener));
			}
		}
	}
}
