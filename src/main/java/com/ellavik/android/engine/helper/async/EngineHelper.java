/*
 * Wraps a DatabaseHelper that is created on first use, with synchronous reads and writes and with
 * async starters. Each async starter sets the shared running flag and starts a worker thread that
 * receives this object. The GetDetail, GetDetails and SaveData threads read database and running
 * straight from this object, and they check the flag before querying and before posting to the
 * main thread, so stop() lets them end without a callback. Subscription rows are mirrored in the
 * "subscribedServices" map in AppConfig's cache, which maps a service reference name to the
 * purchase item name covering it; saveCustomData fills it and applyPurchaseState nulls its
 * entries. prepareNextTrigger computes a notification's next trigger time and then stores or
 * deletes the notification.
 */
package com.ellavik.android.engine.helper.async;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.callback.Callback;
import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.callback.DetailsCallback;
import com.ellavik.android.engine.callback.ItemListener;
import com.ellavik.android.engine.callback.ListListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.db.DatabaseHelper;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.core.model.ServiceEntry;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class EngineHelper
{

	String text = new String();
	/**
	 * Every method that touches the database creates this on first use, and the worker threads
	 * then read it directly from this object.
	 */
	DatabaseHelper database = null;
	Context context;
	/**
	 * Each async starter sets this to true and stop() sets it to false. The worker threads shown
	 * here poll it, so a stop cancels the callback but not a query that is already running.
	 */
	boolean running = false;
	public EngineHelper(Context context)
	{
		this.context = context;
	}
	/**
	 * Deletes the rows of entryName whose columnName equals columnValue, then updates the related
	 * data and returns 0. It returns -1 only when all three arguments are null.
	 */
	public final int applyPurchaseState(String entryName, String columnName, String columnValue)
	{
		if(entryName==null&&columnName==null&&columnValue==null)
		{
			return -1;
		}
		else
		{
			if (database == null)
				database = new DatabaseHelper(context);
			database.executeQuery(DatabaseHelper.buildDeleteQuery(entryName, columnName, columnValue));
			// After a subscription delete, each service in the cached map that points at this
			// purchase item (compared ignoring case) is set to null rather than removed. Putting a
			// value under an existing key leaves the key set unchanged, so the loop can keep
			// iterating over it.
			if(entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))
			{
				try{
					if(AppConfig.getInstance().debugEnabled)
						Log.d("AptvEngineImpl", "removing services from the subscribed map for the purchase item " + columnValue);
					HashMap<String, String> memoryMap = (HashMap<String, String>)AppConfig.getInstance().cache.get("subscribedServices");
					if(memoryMap!=null)
					{
						Set<String> set = memoryMap.keySet();
						for(String service:set)
						{
							if(columnValue.equalsIgnoreCase(memoryMap.get(service)))
							{
								if(AppConfig.getInstance().debugEnabled)
									Log.d("AptvEngineImpl", "removing " + columnValue + " maping for the services" + service);
								memoryMap.put(service, null);
							}
						}
					}
					// Whatever map was read is put back, even a null one. An exception in this
					// block is printed and does not undo the delete above.
					AppConfig.getInstance().cache.put("subscribedServices", memoryMap);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// When a purchase item is deleted by PURCHASEITEM_ID_NAME and the value starts with
			// "MV_", its SERVICE_REFERENCE rows, keyed on SPURCHASEITEM_ID_NAME, are deleted too.
			if(entryName.equalsIgnoreCase("PURCHASE_ITEM"))
			{
				if(columnName.equalsIgnoreCase("PURCHASEITEM_ID_NAME"))
					if(columnValue.startsWith("MV_"))
					{
						database.executeQuery(DatabaseHelper.buildDeleteQuery("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", columnValue));
					}
			}
			
		}
		return 0;
	}
	/**
	 * Returns the rows the query gives for entryName where columnName equals columnValue, passing
	 * columnNames as the columns to read. On any exception it logs in debug mode and returns null,
	 * so callers must handle null as well as an empty list.
	 */
	public final List queryEntries(String entryName, String columnName, String columnValue,List columnNames)
	{
		List entries = null;
		if (database == null)
			database = new DatabaseHelper(context);
		try
		{
			entries = database.query(entryName, columnNames, columnName, columnValue);
		}
		catch (Exception e)
		{
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl", "Exception GetDetails " + e.getMessage()
						+ " EntryName " + entryName + " columnNames "
						+ columnNames);
		}
		return entries;
	}
	// Stops currently running Async operation
	public final void stop()
	{
		running = false;
	}

	/**
	 * Does nothing when callback is null, so no callback will ever arrive. Otherwise it marks work
	 * as running and hands the delay and callback to an ExpiredDataThread.
	 */
	public final void runAfterDelay(long delay, Callback callback)
	{
		if (callback == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new ExpiredDataThread(this, delay, callback).start();
	}

	/**
	 * Follows the same start pattern as runAfterDelay: a null listener starts nothing, and
	 * otherwise a NextNotificationThread runs with this object.
	 */
	public final void fetchItemAsync(ItemListener listener)
	{
		if (listener == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new NextNotificationThread(this,listener).start();
	}

	/**
	 * A null listener starts nothing; otherwise a FeedbackFetchThread is started with this object.
	 */
	public final void fetchListAsync(ListListener listener)
	{
		if (listener == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new FeedbackFetchThread(this ,listener).start();
	}
	/*
	 * Calculates the next trigger time of a notification and stores it,
	 * or deletes the notification when it is flagged for removal.
	 */
	public final void prepareNextTrigger(NotificationEntry notification)
	{
		try
		{
			if (database == null)
				database = new DatabaseHelper(context);
			if (notification != null)
			{
				try
				{
					if (AppConfig.getInstance().debugEnabled) 
					{
						Log.d("C2DM", "AptvEngineUtils prepareNextTriggerTime for " + notification.id);
					}
					// Reset first, so a notification that fails every date test below ends with 0,
					// and a 0 time is never saved.
					notification.nextTriggerTime = 0;
					// A trigger time is computed only when EngineUtils.isDateNotAfter accepts the
					// start date against the end date; otherwise nextTriggerTime stays 0.
					if(EngineUtils.isDateNotAfter(notification.startDay, notification.startMonth, notification.startYear,
							notification.endDay, notification.endMonth, notification.endYear))
					{
						Calendar nexttriggerCalendar = Calendar.getInstance();
						// Calendar months are zero-based, so the stored one-based month is reduced
						// by 1. For example, startMonth 3, startDay 15, hour 9 and minute 30 give
						// 15 March at 09:30:00 local time. Seconds are then zeroed, but
						// milliseconds keep the value from getInstance.
						nexttriggerCalendar.set(notification.startYear, notification.startMonth - 1,notification.startDay, notification.hour, notification.minute);
						nexttriggerCalendar.set(Calendar.SECOND,0);
						long startDateInMilli = nexttriggerCalendar.getTimeInMillis();
						long now = System.currentTimeMillis();
						// A start time still in the future wins. Once it has passed, either the
						// single repeat date or the repeatDays pattern decides.
						if (now < startDateInMilli)
						{
							if (AppConfig.getInstance().debugEnabled) 
							{
								Log.d("C2DM","AptvEngineUtils preparing next trigger time with startdate");
							}
							notification.nextTriggerTime = startDateInMilli;
						} 
						else
						{
							// A non-zero repeatDay selects one repeat date. That date is used only
							// if it passes the end-date check and is not earlier than now.
							if(notification.repeatDay != 0)
							{
								if(EngineUtils.isDateNotAfter(notification.repeatDay, notification.repeatMonth, notification.repeatYear,
										notification.endDay, notification.endMonth, notification.endYear))
								{
									nexttriggerCalendar = Calendar.getInstance();
									nexttriggerCalendar.set(notification.repeatYear, notification.repeatMonth - 1,notification.repeatDay, notification.hour, notification.minute);
									nexttriggerCalendar.set(Calendar.SECOND,0);
									long repeatTime = nexttriggerCalendar.getTimeInMillis();
									if (repeatTime >= now)
									{
										if (AppConfig.getInstance().debugEnabled) 
										{
											Log.d("C2DM","AptvEngineUtils preparing next trigger time with repeatdate");
										}
										notification.nextTriggerTime = repeatTime;
									}
								}						
							}
							else 
							{
								// Otherwise a non-empty repeatDays string goes to
								// computeNextRepeatDate, which fills year, month and day in
								// nextMap. If year is still 0 afterwards, nextTriggerTime stays 0.
								if(notification.repeatDays!=null&&notification.repeatDays.length()>0)
								{
									HashMap<String, Integer> nextMap;
									nextMap = new HashMap<String, Integer>();
									nextMap.put("year", 0);
									nextMap.put("month", 0);
									nextMap.put("day", 0);
									EngineUtils.computeNextRepeatDate(notification.repeatDays, notification.startYear, notification.startMonth,notification.startDay, notification.hour, notification.minute, nextMap);
									if(nextMap.get("year")!=0)
									{
										if(EngineUtils.isDateNotAfter(nextMap.get("day"), nextMap.get("month"), nextMap.get("year"), notification.endDay, notification.endMonth, notification.endYear))
										{
											nexttriggerCalendar = Calendar.getInstance();
											nexttriggerCalendar.set(nextMap.get("year"),nextMap.get("month")-1 , nextMap.get("day"), notification.hour, notification.minute);
											nexttriggerCalendar.set(Calendar.SECOND,0);
											if (AppConfig.getInstance().debugEnabled) 
											{
												Log.d("C2DM","AptvEngineUtils preparing next trigger time with repeatday");
											}
											notification.nextTriggerTime = nexttriggerCalendar.getTimeInMillis();
										}
									}
								}
							}

						}
					}
				}
				catch (Exception e)
				{
					// A failure while computing is logged, but the notification still reaches the
					// delete-or-save step below with whatever nextTriggerTime was set so far.
					if (AppConfig.getInstance().debugEnabled)
						Log.e("C2DM", "AptvEngineUtils Error in preparing Next trigger time " + "for" + notification.id);
					e.printStackTrace();
				}
			}
			if (notification != null)
			{
				// A removeFlag of 1 deletes the notification by id whatever time was computed. Any
				// other value leads to a save only when the time is non-zero.
				if (notification.removeFlag == 1)
					database.executeQuery(DatabaseHelper.buildDeleteQuery("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", notification.id));
				else
				{
					if (notification.nextTriggerTime != 0)
					{
						// When the query built from referenceId returns any row, the notification
						// counts as known and is not saved again, even with a new time. A
						// notification without a referenceId is always treated as new.
						boolean isNewNotification = true;
						if (notification.referenceId != null)
						{
							List resultList = database.executeQuery(DatabaseHelper.buildLookupQuery(notification.referenceId));
							if (resultList != null && resultList.size() > 0)
								isNewNotification = false;
						}
						if (isNewNotification)
						{
							List list;
							list = new ArrayList();
							list.add(notification);
							database.saveNotifications(list);
							if (AppConfig.getInstance().debugEnabled)
							{
								Calendar cal = Calendar.getInstance();
								cal.setTimeInMillis(notification.nextTriggerTime);
								Log.d("C2DM", "AptvEngineImpl saved or updated notification:" + notification.id
										+ " with nexttiggertime at: " + cal.getTime().toString());
							}
						}
					}
					else
					{
						if (AppConfig.getInstance().debugEnabled)
							Log.e("C2DM", "AptvEngineImpl NextTriggerTime value is zero for  " + notification.nextTriggerTime);
					}
				}
			}
		}
		catch (Exception e)
		{
			// This outer catch covers DatabaseHelper creation and the delete or save. Errors are
			// logged only in debug mode and never rethrown.
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvEngineImpl exception while doNotificationRefresh " + e.getMessage());
				e.printStackTrace();
			}
		}
	}


	/**
	 * Needs both a callback and a context. The passed context builds the database only when none
	 * exists yet; otherwise the one built from the constructor's context is kept.
	 */
	public final void saveEntryAsync(NotificationEntry notification, Context context, boolean calculateNextTrigger,
			 Callback callback)
	{

		if(callback==null||context==null)return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new NotificationRefreshThread(this, calculateNextTrigger, context, notification,
				callback).start();

	}

	/*
	 * For Clearing Table
	 */
	public final void clearTable(String entryName)
	{
		if (database == null)
			database = new DatabaseHelper(context);
		database.clearTable(entryName);
	}
	public final void saveCustomData(String entryName,HashMap columnValue)
	{
		if (database == null)
			database = new DatabaseHelper(context);
		try
		{
			ContentValues cv = new ContentValues();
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
				}
			}
			// Empty ContentValues mean nothing is written at all, on any table.
			if (cv.size() != 0)
			{
				// For subscription rows, the services linked to the purchase item in
				// SERVICE_REFERENCE are first mapped to it in the cache. Then the row is inserted,
				// and when countEntries reports more than 0, the existing row with the same
				// PITEM_REF_NAME and PDATA_REF_NAME is replaced.
				if(entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))
				{
					String pitemname = (String)columnValue.get("PITEM_REF_NAME");
					String startTime = (String)columnValue.get("START_TIME");
					columnValue.get("END_TIME");
					int status = database.countEntries(entryName, (String)columnValue.get("PITEM_REF_NAME"),(String)columnValue.get("PDATA_REF_NAME"));
					try {
						List<ServiceEntry> serviceList = null;
						List columnNames = new ArrayList();
						columnNames.add("SERVICE_REF_ID_NAME");
						serviceList = queryEntries("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", pitemname, columnNames);
						HashMap<String, String> memoryMap = (HashMap<String, String>)AppConfig.getInstance().cache.get("subscribedServices");
						if(memoryMap==null)
							memoryMap = new HashMap<String, String>();
						if(serviceList!=null)
						{
							for(int i=0;i<serviceList.size();i++)
							{
								ServiceEntry  se = (ServiceEntry)serviceList.get(i);
								if(AppConfig.getInstance().debugEnabled)
									Log.d("AptvEngineImpl", "Mapping "+pitemname+" for the service "+se.serviceRefName);
								// Only a START_TIME longer than 3 characters maps the service. A
								// shorter or missing one, such as "" or "0", is logged as a free
								// trial and leaves the map unchanged.
								if(startTime!=null&&startTime.length()>3)
									memoryMap.put(se.serviceRefName, pitemname);
								else
								{
									if(AppConfig.getInstance().debugEnabled)
										Log.d("AptvEngineImpl","Mapping "+pitemname+" for the service "+se.serviceRefName+" is free trail");
								}
							}
						}
						AppConfig.getInstance().cache.put("subscribedServices", memoryMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(status>0)
					{
						// Quotes in the values are doubled so they stay inside the SQL literals
						database.executeQuery("DELETE FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF_NAME='"+String.valueOf((String)columnValue.get("PITEM_REF_NAME")).replace("'", "''")+"' AND PDATA_REF_NAME='"+String.valueOf((String)columnValue.get("PDATA_REF_NAME")).replace("'", "''")+"'");
						// Clearing here undoes the mapping made above and any older one for this
						// item, and the block after the insert maps it again. So a replacement
						// whose START_TIME is too short ends with those services set to null.
						try {
							HashMap<String, String> memoryMap = (HashMap<String, String>)AppConfig.getInstance().cache.get("subscribedServices");
							if(memoryMap!=null)
							{
								Set<String> set = memoryMap.keySet();
								for(String service:set)
								{
									if(pitemname.equalsIgnoreCase(memoryMap.get(service)))
									{
										if(AppConfig.getInstance().debugEnabled)
											Log.d("AptvEngineImpl", "removing service "+service+" which is mapped with "+pitemname);
										memoryMap.put(service, null);
									}
								}
							}
							AppConfig.getInstance().cache.put("subscribedServices", memoryMap);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						database.insert(entryName, cv);
						try {
							List<ServiceEntry> serviceList = null;
							List columnNames = new ArrayList();
							columnNames.add("SERVICE_REF_ID_NAME");
							serviceList = queryEntries("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", pitemname, columnNames);
							HashMap<String, String> memoryMap = (HashMap<String, String>)AppConfig.getInstance().cache.get("subscribedServices");
							if(memoryMap==null)
								memoryMap = new HashMap<String, String>();
							if(serviceList!=null)
							{
								for(int i=0;i<serviceList.size();i++)
								{
									ServiceEntry  se = (ServiceEntry)serviceList.get(i);
									if(AppConfig.getInstance().debugEnabled)
										Log.d("AptvEngineImpl", "Mapping "+pitemname+" for the service "+se.serviceRefName);
									if(startTime!=null&&startTime.length()>3)
										memoryMap.put(se.serviceRefName, pitemname);
									else
									{
										if(AppConfig.getInstance().debugEnabled)
											Log.d("AptvEngineImpl","Mapping "+pitemname+" for the service "+se.serviceRefName+" is free trail");
									}
								}
							}
							AppConfig.getInstance().cache.put("subscribedServices", memoryMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						// With no existing row, a plain insert is used and the mapping from the
						// first block stands, older mappings included.
						database.insert(entryName, cv);
					}
				}
				else
				{
					// All other tables go through insertOrUpdate.
					database.insertOrUpdate(entryName, cv);
				}
			}
			cv.clear();
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl",
						"Problem while Saving CustomData " + e.getMessage()
						+ " EntryName " + entryName);
		}
	}
	/*
	 * For Saving own data with Async
	 * entryName: table into which the values are saved
	 * columnValue: column names mapped to their values
	 */
	public final void saveCustomDataAsync(String entryName,HashMap columnValue,Callback callback)
	{
		// A null callback starts nothing. The save and its single onComplete run in
		// SaveDataThread, which writes with insertOrUpdate even for subscription tables.
		if (callback == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new SaveDataThread(this,entryName,columnValue,callback).start();
	}
	/*
	 * For Getting the first Detail with column values
	 * entryName: table from which you want details
	 * columnNames: columns from which you want values
	 */
	public final void getDetailAsync(String entryName,
			List columnNames, DetailCallback callback)
	{
		// GetDetailThread queries with no selection, so the callback receives the first row of the
		// unfiltered table, or null.
		if (callback == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new GetDetailThread(this,entryName,columnNames, callback).start();
	}

	public final void getDetailsAsync(String entryName,
			List columnNames, DetailsCallback callback)
	{
		// Queries the whole table with no selection. The callback gets the list on the main
		// thread, or null if the query throws.
		if (callback == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new GetDetailsThread(this,entryName, columnNames, callback).start();
	}
	/*
	 * For storing Notification directly
	 * list: List containing notification records
	 */
	public final void saveNotifications(List list){
		if (list == null)
		{
			return ;
		}
		if (database == null){
			database = new DatabaseHelper(context);
		}
		database.saveNotifications(list);
	}
	/*
	 * For Saving Notifications with Async 
	 * list: List containing notification records
	 */
	public final void saveNotificationsAsync(List list, Callback callback)
	{
		if (callback == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new ListStoreThread(this, list, callback).start();
	}
	/*
	 * Returns the first matching record, or null when there is none or the query fails
	 */
	public final BaseRecord getDetail(String entryName,
			String selection, String selectionArg, List columnNames)
	{
		BaseRecord resultKit = null;
		if (database == null)
		{
			database = new DatabaseHelper(context);
		}
		try
		{
			List list = database.query(entryName, columnNames,selection, selectionArg);
			// A null list from query throws here and is caught, so it returns null, just like an
			// empty result.
			if(list.size()!=0)
				resultKit = (BaseRecord) list.get(0);
		} catch (Exception e)
		{
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineImpl", "Exception GetDetail " + e.getMessage()+ " EntryName " + entryName + " columnNames " + columnNames);
			e.printStackTrace();
		}
		return resultKit;
	}

	public final void refreshAsync(ListListener listener)
	{
		// Starts a SurveyFetchThread with the same null check and running flag as the other async
		// starters.
		if (listener == null)
			return;
		running = true;
		if (database == null)
			database = new DatabaseHelper(context);
		new SurveyFetchThread(this,listener).start();
	}
}
