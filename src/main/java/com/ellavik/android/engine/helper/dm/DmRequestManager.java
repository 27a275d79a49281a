/*
 * Sends the engine's HTTP requests through HttpClient2: a feedback post, a missing-purchases get,
 * and a timestamp post that runs on TimeStampRequestThread. Each request first prunes finished
 * clients from connections and then adds its own, so deregisterCallbacks can cancel whichever are
 * still running. The registered flag, set by requestTimeStamp and cleared by deregisterCallbacks,
 * decides whether timestamp progress reaches the listener, which notifyListener delivers on the
 * main thread through PostResultRunnable. Subscriber identity comes from AppConfig and is sent as
 * a header named by its msisdnTag.
 */
package com.ellavik.android.engine.helper.dm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.network.ResponseListener;
import com.ellavik.android.engine.listeners.TimeStampListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DmRequestManager {
	/**
	 * Holds HttpClient2 instances; entries are removed only by the pruning loops, which drop
	 * clients whose running flag is false.
	 */
	List						connections	= new ArrayList();
	/**
	 * Read by TimeStampRequestThread before it sends and by notifyListener before each post.
	 */
	boolean						registered	= false;
	Context						context		= null;

	public DmRequestManager(Context context) {
		this.context = context;
	}

	public final String buildProvisionRequest() {

		// Concatenates values straight into the XML, so a null config value appears as the text
		// null; accountId and msisdn are always sent empty and deviceID repeats the IMEI.
		String provisionRequest = "<provisonserver_request>" + "<request>" + "<mnc>" + AppConfig.getInstance().mnc
				+ "</mnc>" + "<mcc>" + AppConfig.getInstance().mcc + "</mcc>" + "<lac>" + AppConfig.getInstance().lac + "</lac>"
				+ "<cid>" + AppConfig.getInstance().cid + "</cid>" + "<accountId>" + "</accountId>" + "<appName>"
				+ AppConfig.getInstance().appName + "</appName>" + "<version>" + AppConfig.getInstance().version + "</version>" + "<osVersion>"
				+ AppConfig.getInstance().osVersion + "</osVersion>" + "<deviceModel>" + AppConfig.getInstance().deviceModel + "</deviceModel>" + "<os>"
				+ AppConfig.getInstance().os + "</os>" + "<imsi>" + AppConfig.getInstance().imsi + "</imsi>" + "<imei>" + AppConfig.getInstance().imei
				+ "</imei>" + "<deviceID>" + AppConfig.getInstance().imei + "</deviceID>" + "<network>"
				+ EngineUtils.getConnectionType(context) + "</network>" + "<launchmode>" + AppConfig.getInstance().launchMode
				+ "</launchmode>" + "<msisdn>" + "</msisdn>" + "</request>" + "</provisonserver_request>";
		return provisionRequest;

	}

	public final void requestTimeStamp(TimeStampListener listener) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "newTimeStampRequest started");

		}
		// Returns without any callback, so a caller passing null gets no signal that nothing was
		// sent.
		if (context == null || listener == null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvDMImpl", "newTimeStampRequest ended context or listener are not valid");
			}
			return;
		}

		// Set before the thread starts so its first check passes.
		registered = true;
		new TimeStampRequestThread(this, listener).start();

	}

	final void notifyListener(TimeStampListener listener, List result, AccountResponse account, int statusCode,
			HashMap headers, int source, boolean closed) {
		// Checked when posting, not when the runnable runs, so a deregister between the two still
		// lets that update through.
		if (registered == true) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new PostResultRunnable(this, listener, result, account, statusCode, headers, source,
					closed));
		}

	}

	public final void sendFeedback(String feedback, ResponseListener listener) {

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "feedBackRequest startd");
		}
		if (context == null || listener == null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvDMImpl", "feedBackRequest ended context not valid");

			}
			return;
		}
		HttpClient2 client;
		for (int i = 0; i < connections.size(); i++) {
			if (((HttpClient2) connections.get(i)).running == false) {
				// Decrementing i after removal keeps the loop from skipping the element that
				// shifts into this slot.
				connections.remove(i--);
			}
		}
		client = new HttpClient2(context);
		connections.add(client);
		HashMap headers;
		headers = new HashMap();

		headers.put("Content-Type", "text/xml");
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "sessionData.getInstance().msisdnTag:########1:" + AppConfig.getInstance().msisdnTag);
			Log.d("AptvDMImpl", "sessionData.getInstance().msisdn:" + AppConfig.getInstance().msisdn);
		}
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("MSISDN");
		EngineHelper helper = new EngineHelper(context);
		Log.d("FirstNotification", "columnNames " + columnNames);
		// Reads the stored MSISDN; when it is nonzero it replaces AppConfig's msisdn as decimal
		// text, which the header below may then send.
		BaseRecord record = helper.getDetail("APPLICATIONCONFIGTABLE", null, null, columnNames);
		SubscriberRecord subscriber = null;
		if (record != null) {
			subscriber = (SubscriberRecord) record;
			if (subscriber.msisdn != 0) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("AptvDMImpl", subscriber + "");
					Log.d("AptvDMImpl", "savedMSISDN =  " + subscriber.msisdn + "msisdntag" + AppConfig.getInstance().msisdnTag);
				}
				AppConfig.getInstance().msisdn = subscriber.msisdn + "";
			}
		}
		// 0 = not connected, 1 = mobile data, 2 = Wi-Fi or WiMAX
		int networkmode = 0;
		// If the lookup throws, networkmode stays 0 and is treated like no connection.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {

				if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
						|| (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)) {
					networkmode = 2;
				} else {
					networkmode = 1;
				}

			}
		} catch (Exception e) {

		}

		// The MSISDN header is left out only on mobile data (mode 1); Wi-Fi, WiMAX, no connection
		// and a failed lookup all send it, provided the tag is longer than one character.
		if (networkmode != 1) {

			if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1) {
				headers.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "sessionData.getInstance().msisdnTag::......2:" + AppConfig.getInstance().msisdnTag);
			Log.d("AptvDMImpl", "sessionData.getInstance().msisdn:" + AppConfig.getInstance().msisdn);
			Log.d("AptvDMImpl", "network mode:" + networkmode);
		}
		Log.d("AptvDMImpl", "feedBackRequest:FeedbackResponseString" + feedback);
		client.setRequestBody(feedback);
		client.setHeaders(headers);
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "feedBackRequest initiated http post" + AppConfig.getInstance().feedbackUrl);
		}
		client.post(AppConfig.getInstance().feedbackUrl, listener);

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "feedBackRequest ended");
		}

	}

	public final void requestMissingPurchases(List pItems, ResponseListener listener) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "movieMissingPurchaseItems started ");
		}
		// A null or empty item list returns with no callback.
		if (context == null || listener == null || pItems == null || (pItems != null && pItems.size() == 0)) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvDMImpl", "movieMissingPurchaseItems ended context or listener or pItems are not valid");
			}
			return;
		}
		HttpClient2 client;
		for (int i = 0; i < connections.size(); i++) {
			if (((HttpClient2) connections.get(i)).running == false) {
				connections.remove(i--);
			}
		}
		client = new HttpClient2(context);
		connections.add(client);
		// comma-separated list of purchase item ids
		String playoutpiId = null;
		// Joins the ids with commas. Example: items a, b, c give a, then a,b on the second pass
		// (comma appended, then the id), then a,b,c.
		for (int i = 0; i < pItems.size(); i++) {
			if (playoutpiId != null && playoutpiId.length() > 0) {
				playoutpiId = playoutpiId + ",";
			}
			if (playoutpiId == null) {
				playoutpiId = ((String) pItems.get(i));
			} else {
				playoutpiId = playoutpiId + ((String) pItems.get(i));
			}
		}

		HashMap headers;
		headers = new HashMap();
		String requestData = "?pitemId=" + playoutpiId;
		// Unlike sendFeedback, this adds the MSISDN header on every network type.
		if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1) {
			headers.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
		}
		client.setHeaders(headers);
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "movieMissingPurchaseItems initiated http Get");
		}
		// Only spaces are escaped; other characters in the ids go into the URL unchanged.
		String encodedRequest = requestData.replace(" ", "%20");

		client.get((AppConfig.getInstance().missingPurchaseUrl + encodedRequest), listener);

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "movieMissingPurchaseItems ended");
		}

	}

	public final void deregisterCallbacks() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "DeRegisterCallBacks started");
		}
		registered = false;
		for (int i = 0; i < connections.size(); i++) {
			// Cancelled clients stay in the list until a later request prunes them.
			if (((HttpClient2) connections.get(i)).running != false) {
				((HttpClient2) connections.get(i)).cancel();
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvDMImpl", "DeRegisterCallBacks ended");
		}

	}

}
