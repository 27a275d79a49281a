/*
 * Runs on a worker thread: reads every row of NOTIFICATION_MAINTABLE ordered by NEXTTRIGGER_TIME
 * and turns each row into a map keyed by column name. It then picks the first map whose program
 * key has no blacklist match. The chosen map, or null when none qualifies or an exception occurs,
 * goes to the listener through a NextNotificationNotifier posted to the main looper, so onItem
 * runs on the main thread. Every stage is guarded by host.running, and if the helper has stopped
 * the listener is never called.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.ItemListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.db.DatabaseHelper;
import com.ellavik.android.engine.core.db.DatabaseRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * A sub-thread subclass representing request to fetch 
 * next valid notification
 * 
 *
 */
final class NextNotificationThread extends Thread 
{
	private final ItemListener listener;			// Listener for notification callbacks
	
	final EngineHelper host;
	
	/**
	 * Constructor
	 * @param helper		Reference to parent to access objects
	 * @param callback		Listener for notification callbacks
	 */
	NextNotificationThread(EngineHelper helper, ItemListener callback) 
	{
		host = helper;
		listener = callback;
	}
	
	
	@Override
	public final void run()
	{
		// When the helper is not running the whole job is skipped, and no callback of any kind
		// reaches the listener.
		if (host.running) 
		{
			try 
			{
				// Query all notifications ordered by trigger time
				List rows = host.database.query("SELECT * FROM NOTIFICATION_MAINTABLE  ORDER BY NEXTTRIGGER_TIME");
				
				// Convert each row into a key/value map
				List result = new ArrayList();
				
				// A null query result leaves result empty, so validResult stays null and the
				// listener gets null, the same as when every entry is blacklisted.
				if (rows != null)
				{
					for (int i = 0; i < rows.size(); i++)
					{
						HashMap row = new HashMap();
						
						// Keys are assigned by position, so values 0 to 26 must follow the table's
						// column order as returned by SELECT *. A row with fewer than 27 values
						// throws, and the catch block then delivers null.
						row.put("NOTIFICATION_ID", (String)((DatabaseRow)rows.get(i)).values.get(0));
						row.put("PRIMARY_DESC", (String)((DatabaseRow)rows.get(i)).values.get(1));
						row.put("SECONDARY_DESC", (String)((DatabaseRow)rows.get(i)).values.get(2));
						row.put("ST_DATE", (String)((DatabaseRow)rows.get(i)).values.get(3));
						row.put("ST_MONTH", (String)((DatabaseRow)rows.get(i)).values.get(4));
						row.put("ST_YEAR", (String)((DatabaseRow)rows.get(i)).values.get(5));
						row.put("ED_DATE", (String)((DatabaseRow)rows.get(i)).values.get(6));
						row.put("ED_MONTH", (String)((DatabaseRow)rows.get(i)).values.get(7));
						row.put("ED_YEAR", (String)((DatabaseRow)rows.get(i)).values.get(8));
						row.put("ALARM_TIME_HRS", (String)((DatabaseRow)rows.get(i)).values.get(9));
						row.put("ALARM_TIME_MINS", (String)((DatabaseRow)rows.get(i)).values.get(10));
						row.put("NEXTTRIGGER_TIME", (String)((DatabaseRow)rows.get(i)).values.get(11));
						row.put("PROGRAM_KEY", (String)((DatabaseRow)rows.get(i)).values.get(12));
						row.put("SERVICE_ID", (String)((DatabaseRow)rows.get(i)).values.get(13));
						row.put("RT_DAYS", (String)((DatabaseRow)rows.get(i)).values.get(14));
						row.put("RT_DT_DATE", (String)((DatabaseRow)rows.get(i)).values.get(15));
						row.put("RT_DT_MONTH", (String)((DatabaseRow)rows.get(i)).values.get(16));
						row.put("RT_DT_YEAR", (String)((DatabaseRow)rows.get(i)).values.get(17));
						row.put("ACTION_TYPE", (String)((DatabaseRow)rows.get(i)).values.get(18));
						row.put("PREFETCH", (String)((DatabaseRow)rows.get(i)).values.get(19));
						row.put("HASHCODE", (String)((DatabaseRow)rows.get(i)).values.get(20));
						row.put("IMG_LINK", (String)((DatabaseRow)rows.get(i)).values.get(21));
						row.put("AUDIO_LINK", (String)((DatabaseRow)rows.get(i)).values.get(22));
						row.put("DISP_TYPE", (String)((DatabaseRow)rows.get(i)).values.get(23));
						row.put("UNI_DESC", (String)((DatabaseRow)rows.get(i)).values.get(24));
						row.put("UNI_SEC_DESC", (String)((DatabaseRow)rows.get(i)).values.get(25));
						row.put("LANGUAGE", (String)((DatabaseRow)rows.get(i)).values.get(26));
						
						result.add(row);
					}
				}
				
				HashMap validResult = null;
				
				// Rows arrive in the query's NEXTTRIGGER_TIME order, so the first entry that
				// passes is the earliest one. For example, with entries at 100 and 200 where the
				// one at 100 is blacklisted, the entry at 200 is returned.
				for (int i = 0; i < result.size(); i++)
				{
					boolean isValid = true;

					String programKey = (String)((HashMap)result.get(i)).get("PROGRAM_KEY");
					
					// If program is blacklisted, iterate to next entry
					if (programKey != null) 
					{
						// One blacklist query is issued per candidate until one passes, so the
						// cost grows with the number of blacklisted entries ahead of it. An entry
						// with a null program key skips the check and counts as valid.
						List blacklisted = host.database.query(DatabaseHelper.buildBlacklistQuery(programKey));
						
						// Any non-empty result marks the entry blacklisted, whatever the rows
						// contain; null or empty means it is not blacklisted.
						if ((blacklisted != null) && (blacklisted.size() > 0)) 
						{
							if (AppConfig.getInstance().debugEnabled)
							{
								Log.d("C2DM", "AptvEngineImpl notification is blacklisted id::" + (String)((HashMap)result.get(i)).get("NOTIFICATION_ID") +
								" with program key as " + programKey);
							}
							
							isValid = false;
						}
					}
					
					if (isValid == true)
					{
						validResult = (HashMap)result.get(i);
						// Stopping here keeps the earliest valid entry and avoids further
						// blacklist queries.
						break;
					}
				}
				
				if (host.running) // Callback with the first valid entry, or null
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new NextNotificationNotifier(this, listener, validResult));
				}
			}
			catch (Exception e) 
			{
				// On an exception the listener is called with null, as when no entry is valid.
				if (AppConfig.getInstance().debugEnabled)
				{
					Log.e("C2DM", "AptvEngineImpl Exception in GetValidNextNotification ::" + e.getMessage());
				}
				e.printStackTrace();
				if (host.running)
					new Handler(Looper.getMainLooper()).post(new NextNotificationNotifier(this, listener, null));
			}
		}
	}
}
