/*
 * Records usage events as JSON objects in static state shared by all callers and hands them to
 * EventPostTask for upload, keeping them in a file when they cannot be sent. The three logging
 * methods stamp each event with a session id, a running serial number and the network type, then
 * append it to eventQueue. Offline, or always in logAndSaveEvent, they move the whole queue into
 * the file. postSavedEvents reads the file back into eventQueue and calls postEvents. postEvents
 * merges eventQueue into savedEvents and starts the upload. The constructor sets the context that
 * the logging methods use for network checks.
 */
package com.platform.utils;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.Muftapplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static event pipeline shared by every caller. Events are built as JSON objects and queued in
 * eventQueue. postEvents moves them into savedEvents for EventPostTask to send, and while offline
 * they are moved to analyticslistpath.bin in app storage, which postSavedEvents sends.
 */
public final class Analytics {
	/**
	 * Serial number of the last event, shared by all three logging methods; it is pre-incremented,
	 * so the first event gets sno 0 and later ones 1, 2, and so on.
	 */
	public static int eventCounter=-1;

	public static HashMap dataMap = null;

	/**
	 * Events logged but not yet handed to postEvents or the file; null means nothing is queued,
	 * and each logging method recreates the array before adding.
	 */
	private static JSONArray eventQueue;

	/**
	 * Batch read by EventPostTask for upload; it is package-visible so the task can set it to null
	 * once the server replies 200.
	 */
	static JSONArray savedEvents;

	/**
	 * Static, so it holds the context of whichever Analytics was constructed last; the logging
	 * methods read it for network checks and the storage path.
	 */
	private static Context context;

	/**
	 * Set when postEvents runs with postSaved true; it tells EventPostTask that the batch came
	 * from the file, so the file is emptied after a successful post.
	 */
	static boolean savePending=false;

	/**
	 * Rebinds the shared context and replaces both queues with empty arrays, so anything queued
	 * before is discarded.
	 */
	public Analytics(Context context) {
		this.context = context;
		eventQueue=new JSONArray();
		savedEvents=new JSONArray();
	}

	/**
	 * Load a serialized string, or null if it cannot be read
	 */
	public static Object loadObject(String path) {
        // Reads one serialized object and casts it to String; any failure, including a missing
        // file or an object that is not a String, is printed and yields null.
        Object obj = null;
        try {

                File file = new File(path);
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                obj = (String) in.readObject();
                in.close();
        } catch (Exception e) {
                e.printStackTrace();
                obj = null;
        }
        return obj;
	}

	/**
	 * Maps each Container to the label sent as EventContainer, e.g. COMINGSOONVIDEOS gives
	 * "Comingsoon videos"; a constant with no case keeps "NA", and a null container throws from
	 * the switch, which the logging methods catch, dropping the event.
	 */
	private static String containerName(Container container){
		String retStr = "NA";
		switch(container){
		case APPLICATION:
			retStr = "Application";
		break;
		case TAB:
			retStr = "Tab";
		break;
		case VIDEOS:
			retStr = "Videos";
		break;
		case RINGTONES:
			retStr = "Ringtones";
		break;
		case WALLPAPERS:
			retStr = "Wallpapers";
		break;
		case MOBILERADIO:
			retStr = "Mobileradio";
		break;
		case FREERECHARGE:
			retStr = "Freerecharge";
		break;
		case HELP:
			retStr = "Help";
		break;
		case DOWNLOAD:
			retStr = "Downloads";
		break;
		case FOOTER:
			retStr = "Footer";
		break;
		case PLAYER:
			retStr = "Player";
		break;
		case COMINGSOONVIDEOS:
			retStr = "Comingsoon videos";
		break;
		case MENU:
			retStr = "Menu";
		break;
		}
		return retStr;
	}

	/**
	 * Post saved events
	 */
	public static void postSavedEvents(Context context) {
		// Without a network the file is left as it is, so the stored events wait for a later
		// connected call.
		if (!Common.isNetworkConnected(context)) {
			return;
		} else {
			if(AppConfig.getInstance().debugEnabled)
				 Log.i("chemoHealthcare", "do post saved events : ");
			// The path is rebuilt here from the files directory, so this method finds the file
			// even if no logging call has set the path in this run.
			Muftapplication.getState().analyticsListPath = context
					.getFilesDir() + "/analyticslistpath.bin";
			try {
				if (Common.fileExists(Muftapplication.getState().analyticsListPath)) {
					
					String storedList  = (String)loadObject(Muftapplication.getState().analyticsListPath);
					if(AppConfig.getInstance().debugEnabled)
						Log.i("chemoHealthcare","saved Json list String: "+storedList);
					JSONArray storedEvents = new JSONArray((String) loadObject(Muftapplication.getState().analyticsListPath));
					// An empty stored array returns here with nothing posted; this is the state
					// EventPostTask leaves the file in after saved events were accepted.
					if (storedEvents.length() <= 0) {

						if(AppConfig.getInstance().debugEnabled)
							Log.i("chemoHealthcare", "Save Events list is null ");
						return;
					}
					if (eventQueue == null){
						eventQueue = new JSONArray();
					}
					// Events already in memory come first and stored events are appended after
					// them, so one post carries both; with an empty queue the stored array itself
					// becomes the queue.
					if (eventQueue != null && eventQueue.length() > 0) {
						for (int i = 0; i < storedEvents.length(); i++) {
							eventQueue.put(storedEvents.get(i));
						}
						// Passing true sets savePending, so the file is cleared once this batch
						// gets a 200.
						postEvents(context, true);
					} else {
						if (storedEvents.length() > 0) {
							if(AppConfig.getInstance().debugEnabled)
								Log.i("chemoHealthcare", "Assigning  saved list to events list");
							eventQueue = storedEvents;
							postEvents(context, true);
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(eventQueue==null){

			}
		}
	}

	/**
	 * Moves eventQueue into savedEvents and starts an EventPostTask. A batch still in savedEvents,
	 * because it is in flight or its post failed, gets the new events appended. For example, 3
	 * events left from a failed post plus 2 queued give a 5-event savedEvents and a null
	 * eventQueue.
	 */
	public static void postEvents(Context context, boolean postSaved) {
		if(AppConfig.getInstance().debugEnabled)
			Log.i("chemoHealthcare", "do post event : "+postSaved);
		
		// Offline, or with nothing ever queued, nothing moves and savePending is unchanged.
		if (eventQueue == null || !Common.isNetworkConnected(context))
			return;
		
		// savePending is set true only here; a later call with false leaves an earlier true in
		// place.
		if (postSaved == true) {
			savePending = true;
		}
		if(AppConfig.getInstance().debugEnabled)
			Log.i("chemoHealthcare", "do post event : " + savePending);
		if (savedEvents == null)
			savedEvents = new JSONArray();

		try {
			if (savedEvents != null && savedEvents.length() > 0) {
				if (eventQueue != null && eventQueue.length() > 0) {
					for (int i = 0; i < eventQueue.length(); i++) {
						savedEvents.put(eventQueue.get(i));
					}

					eventQueue = null;// free memory after assigning

				}
			} else {
				// Both names now refer to the same array, so eventQueue is nulled; later log calls
				// then build a new array instead of adding to the batch the task is sending.
				savedEvents = eventQueue;
				eventQueue = null;// free memory after assigning
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A task starts on each call that gets this far; savedEvents is non-null here but may be
		// an empty array if the queue was empty.
		new EventPostTask().execute(new Context[] { context });// run on asynctask
	}

	/**
	 * Save the string form of the given object at the specified path
	 */
	public static void saveObject(Object obj, String path) {
        // Writes obj.toString() as a serialized String, the form loadObject reads back; for a
        // JSONArray that is its JSON text. Failures are logged and swallowed.
        try {
                File f = new File(path);
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));

                out.writeObject(obj.toString());

                out.flush();
                out.close();
        } catch (Exception e) {
                Log.e("Analytics", "saving object failed " + e.getMessage());
                e.printStackTrace();
        }
	}

	
	/**
	 * Log the event information
	 */
	public static void logEvent(String EventAction,String EventContentID,String timestamp,Container container) {
		JSONObject jsonObj = new JSONObject();

		try {
			// The session id is fixed on the first event only. It is taken from AppConfig, or
			// replaced by NTP time when offline or when AppConfig has none. Either replacement
			// also resets this event's timestamp to NTP time.
			if (Muftapplication.getState().sessionId == 0) {
				Muftapplication.getState().sessionId = AppConfig
						.getInstance().sessionId;
				if (Muftapplication.getState().sessionId != 0) {
					if (!Common.isNetworkConnected(context)) {
						Muftapplication.getState().sessionId = Common.getNtpTime();
						timestamp = Common.getNtpTime() + "";
					}
				} else {
					Muftapplication.getState().sessionId = Common
							.getNtpTime();
					timestamp = Common.getNtpTime() + "";
				}
			}
			
			try {
				// A numeric string below the threshold, such as "42", becomes the current NTP
				// time; a non-numeric one is kept as given; a null timestamp throws past the inner
				// catch, and the outer catch drops the event before it is numbered.
				long time = Long.parseLong(timestamp.toString());
				if (time < 99999) // not a time in ms, use the current time
					timestamp = Common.getNtpTime() + "";
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

			jsonObj.put("SessionId", Muftapplication.getState().sessionId + "");
			jsonObj.put("sno", ++eventCounter + "");

			if (AppConfig.getInstance().msisdn == null)
				jsonObj.put("msisdn", "0000000000");
			else
				jsonObj.put("msisdn", AppConfig.getInstance().msisdn);

			if (AppConfig.getInstance().debugEnabled)
				Log.i("chemoHealthcare","imei :" + AppConfig.getInstance().imei);

			jsonObj.put("userid", AppConfig.getInstance().imei);
			jsonObj.put("EventContainer", containerName(container));
			jsonObj.put("EventAction", EventAction);
			jsonObj.put("EventContentID", EventContentID);
			// Context is null until an Analytics instance is constructed; such events carry the
			// text "null" and skip the offline save below. Otherwise offline events carry "0" and
			// online ones the connection type plus one, so a type of 1 is sent as "2".
			if(context != null){
				if (!Common.isNetworkConnected(context)) {
					jsonObj.put("EventNetwork", "0");
				} else {
					jsonObj.put("EventNetwork", (EngineUtils.getConnectionType(context) + 1) + "");
				}
			}else{
				jsonObj.put("EventNetwork", "null");
			}
			jsonObj.put("EventTimestamp", timestamp);

			Log.i("chemoHealthcare", "json object:" + jsonObj.toString());

			// eventQueue is null after postEvents or an offline save, so a new array is started.
			if (eventQueue == null)
				eventQueue = new JSONArray();
			if (eventQueue != null)
				eventQueue.put(jsonObj);
			
			// Offline, the whole in-memory queue, this event included, is added to the stored list
			// (written as the list when there is no file) and leaves memory, so it is posted once.
			if(context != null){
				if (!Common.isNetworkConnected(context)) {
					Muftapplication.getState().analyticsListPath = context
							.getFilesDir() + "/analyticslistpath.bin";
					JSONArray list = eventQueue;

					// With an existing file, the stored list is loaded and the queued events are
					// appended after it, so older events stay first.
					if (Common.fileExists(Muftapplication.getState().analyticsListPath)) {
						list = new JSONArray(
								(String) loadObject(Muftapplication.getState().analyticsListPath));
						for (int i = 0; i < eventQueue.length(); i++)
							list.put(eventQueue.get(i));
					}
					saveObject(list, Muftapplication.getState().analyticsListPath);
					eventQueue = null;
				}		
			}
		} catch (Exception e) {
			// A failure after the event was queued leaves it in eventQueue for the next post; a
			// failure before that drops it.
			Log.e("Analytics", "loading object failed " + e.getMessage());
		}
		
	}
	
	
	/**
	 * Log the event information with a status
	 */
	public static void logEventWithStatus(String EventAction,String EventContentID,String timestamp,Container container,String status) {
		JSONObject jsonObj = new JSONObject();

		try {
			// Unlike logEvent, an id from AppConfig is kept even offline; only a missing one is
			// replaced by NTP time, together with the timestamp.
			if (Muftapplication.getState().sessionId == 0) {
				Muftapplication.getState().sessionId = AppConfig
						.getInstance().sessionId;
				if (Muftapplication.getState().sessionId == 0) {
					Muftapplication.getState().sessionId = Common
							.getNtpTime();
					timestamp = Common.getNtpTime() + "";
				}
			}
			
			try {
				long time = Long.parseLong(timestamp.toString());
				if (time < 99999) // not a time in ms, use the current time
					timestamp = Common.getNtpTime() + "";
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

			jsonObj.put("SessionId", Muftapplication.getState().sessionId + "");
			jsonObj.put("sno", ++eventCounter + "");

			if (AppConfig.getInstance().msisdn == null)
				jsonObj.put("msisdn", "0000000000");
			else
				jsonObj.put("msisdn", AppConfig.getInstance().msisdn);
			
			if (AppConfig.getInstance().debugEnabled)
				Log.i("chemoHealthcare","imei :" + AppConfig.getInstance().imei);

			jsonObj.put("userid", AppConfig.getInstance().imei);
			jsonObj.put("EventContainer", containerName(container));
			jsonObj.put("EventAction", EventAction);
			jsonObj.put("EventContentID", EventContentID);
			jsonObj.put("EventTimestamp", timestamp);
			if(context != null){
				if (!Common.isNetworkConnected(context)) {
					jsonObj.put("EventNetwork", "0");
				} else {
					jsonObj.put("EventNetwork", (EngineUtils.getConnectionType(context) + 1) + "");
				}
			}else{
				jsonObj.put("EventNetwork", "null");
			}
			// EventStatus is always added here; a null status makes JSONObject.put remove the key
			// instead of storing it.
			jsonObj.put("EventStatus", status);
			Log.i("chemoHealthcare", "json object:" + jsonObj.toString());

			if (eventQueue == null)
				eventQueue = new JSONArray();
			if (eventQueue != null)
				eventQueue.put(jsonObj);
			
			// Same offline save as logEvent: the queue is merged after the stored list, written
			// back and cleared.
			if(context != null){
				if (!Common.isNetworkConnected(context)) {
					Muftapplication.getState().analyticsListPath = context
							.getFilesDir() + "/analyticslistpath.bin";
					JSONArray list = eventQueue;

					if (Common.fileExists(Muftapplication.getState().analyticsListPath)) {
						list = new JSONArray(
								(String) loadObject(Muftapplication.getState().analyticsListPath));
						for (int i = 0; i < eventQueue.length(); i++)
							list.put(eventQueue.get(i));
					}
					saveObject(list, Muftapplication.getState().analyticsListPath);
					eventQueue = null;
				}
			}
		} catch (Exception e) {
			Log.e("Analytics", "loading object failed " + e.getMessage());
		}
		
	}
	
	
	/**
	 * Log and save event information
	 */
	public static void logAndSaveEvent(String EventAction,String EventContentID,String timestamp, Container container, String status) {
		JSONObject jsonObj = new JSONObject();

		try {
			if (Muftapplication.getState().sessionId == 0) {
				Muftapplication.getState().sessionId = AppConfig
						.getInstance().sessionId;
				if (Muftapplication.getState().sessionId == 0) {
					Muftapplication.getState().sessionId = Common
							.getNtpTime();
					timestamp = Common.getNtpTime() + "";
				}
			}
			
			try {
				long time = Long.parseLong(timestamp.toString());
				if (time < 99999) // not a time in ms, use the current time
					timestamp = Common.getNtpTime() + "";
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

			jsonObj.put("SessionId", Muftapplication.getState().sessionId + "");
			jsonObj.put("sno", ++eventCounter + "");

			if (AppConfig.getInstance().msisdn == null)
				jsonObj.put("msisdn", "0000000000");
			else
				jsonObj.put("msisdn", AppConfig.getInstance().msisdn);

			if (AppConfig.getInstance().debugEnabled)
				Log.i("chemoHealthcare","imei :" + AppConfig.getInstance().imei);

			jsonObj.put("userid", AppConfig.getInstance().imei);
			jsonObj.put("EventContainer", containerName(container));
			jsonObj.put("EventAction", EventAction);
			jsonObj.put("EventContentID", EventContentID);
			jsonObj.put("EventTimestamp", timestamp);
			
			if(context != null){
				if (!Common.isNetworkConnected(context)) {
					jsonObj.put("EventNetwork", "0");
				} else {
					jsonObj.put("EventNetwork", (EngineUtils.getConnectionType(context) + 1) + "");
				}
			}else{
				jsonObj.put("EventNetwork", "null");
			}
			
			// A status of "NA", in any letter case, leaves EventStatus out; a null status throws
			// here and drops the event after its serial number was used.
			if(!status.equalsIgnoreCase("NA"))
				jsonObj.put("EventStatus", status);

			Log.i("chemoHealthcare", "json object:" + jsonObj.toString());

			if (eventQueue == null)
				eventQueue = new JSONArray();
			if (eventQueue != null)
				eventQueue.put(jsonObj);

			{
				// This write happens whatever the network state, unlike the other logging methods,
				// and it uses the path already in analyticsListPath, which this method does not
				// set.
				JSONArray list = eventQueue;

				if (Common.fileExists(Muftapplication.getState().analyticsListPath)) {
					list = new JSONArray(
							(String) loadObject(Muftapplication.getState().analyticsListPath));
					for (int i = 0; i < eventQueue.length(); i++)
						list.put(eventQueue.get(i));
				}
				// Every event still queued in memory is written along with this one.
				saveObject(list, Muftapplication.getState().analyticsListPath);
				eventQueue = null;
			}
		} catch (Exception e) {
			Log.e("Analytics", "loading object failed " + e.getMessage());
		}
		
	}

	/**
	 * Defines different screens in the application to log the events separately
	 */
	public enum Container {

		/**
		 * Each constant has its own label in containerName; a new constant needs a case there or
		 * it is sent as "NA".
		 */
		APPLICATION,TAB,VIDEOS,RINGTONES,WALLPAPERS,MOBILERADIO,FREERECHARGE,HELP,DOWNLOAD,FOOTER,PLAYER,COMINGSOONVIDEOS,MENU

	}
	
}
