/*
 * Runs the timestamp request off the main thread for DmRequestManager. It registers a new
 * HttpClient2, posts the last known timestamp with the provisioning XML, parses the gzip response,
 * stores every record, and replaces the saved subscription details when the response allows it.
 * Progress goes to the listener through owner.notifyListener, so updates stop once the owner is
 * deregistered.
 */
package com.ellavik.android.engine.helper.dm;

import android.util.Log;

import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.parser.AptvParser;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.listeners.TimeStampListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class TimeStampRequestThread extends Thread {
	final DmRequestManager		owner;
	private final TimeStampListener	listener;

	TimeStampRequestThread(DmRequestManager manager, TimeStampListener listener) {
		owner = manager;
		this.listener = listener;
	}

	// progress stages reported to the listener: 0 started, 1 response, 2 parsed,
	// 3 saving subscription, 4 done
	@Override
	public final void run() {
		// If deregisterCallbacks ran before this thread started, no request is made and the
		// listener hears nothing.
		if (owner.registered == false) {
			return;
		}
		AccountResponse accountEnquiryResponse = null;
		InputStream value;
		try {

			HttpClient2 client;
			for (int i = 0; i < owner.connections.size(); i++) {
				if (((HttpClient2) owner.connections.get(i)).running == false) {
					owner.connections.remove(i--);
				}
			}
			client = new HttpClient2(owner.context);
			owner.connections.add(client);
			HashMap headers;
			headers = new HashMap();

			headers.put("IMEI", AppConfig.getInstance().imei);

			if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1) {
				headers.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
			}
			// The same timeStamp goes both in the ms query parameter and in the modified_since
			// line of the body.
			String requestData = "?" + "Content-Type=" + "text/plain" + "&" + "characterEncoding=ISO_8859_1" + "&"
					+ "platformversion=ANDROID" + "&" + "type=t" + "&" + "reqType=ReqForAllXMLs" + "&" + "IMEI="
					+ AppConfig.getInstance().imei + "&" + "sgid=" + AppConfig.getInstance().sgid + "&" + "v=" + AppConfig.getInstance().version + "&"
					+ "osv=AND_" + AppConfig.getInstance().osVersion + "&" + "ms=" + AppConfig.getInstance().timeStamp;

			// The body is two lines: modified_since with the timestamp, then updateRequest
			// followed by the provisioning XML.
			String updateTime = "modified_since=" + AppConfig.getInstance().timeStamp + "\n";
			updateTime += "updateRequest=" + owner.buildProvisionRequest();
			client.setRequestBody(updateTime);
			client.setHeaders(headers);
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvDMImpl", "newTimeStampRequest initiated http post");
			}
			// Stage 0 goes out before the post, so its status code is whatever the client holds
			// before any request.
			owner.notifyListener(listener, null, null, client.statusCode, null, 0, false);
			value = client.post((AppConfig.getInstance().timeStampUrl + requestData));
			// A null stream ends the sequence at stage 1 with finished true; otherwise stage 1 is
			// sent unfinished and parsing follows.
			if (value == null) {
				owner.notifyListener(listener, null, null, client.statusCode, client.responseHeaders, 1, true);
				return;
			} else {
				owner.notifyListener(listener, null, null, client.statusCode, client.responseHeaders, 1, false);
			}
			AptvParser parser = new AptvParser(owner.context);
			List result = parser.parseGzipSync(value);

			{
				EngineHelper helper = new EngineHelper(owner.context);
				// All parsed records are saved, deleted ones included, before the loop below
				// filters them.
				helper.saveNotifications(result);
			}
			List activeList = new ArrayList();
			// When several records are SUBSCRIPTION_DETAILS the last one wins; only records not
			// flagged deleted go to the listener at stage 4.
			for (int i = 0, s = result.size(); i < s; i++) {

				if ("SUBSCRIPTION_DETAILS".equals(((BaseRecord) result.get(i)).typeName)) {
					accountEnquiryResponse = (AccountResponse) result.get(i);
				}
				if (((BaseRecord) result.get(i)).deleted == false) {
					activeList.add((BaseRecord) result.get(i));
				}
			}
			owner.notifyListener(listener, null, accountEnquiryResponse, client.statusCode, client.responseHeaders,
					2, false);
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvDMImpl", "newTimeStampRequest accountEnquiry result" + accountEnquiryResponse);
			}
			// Without a subscription record nothing is cleared or saved. Status 0 or 132 clears the
			// table even when details are null.
			if (accountEnquiryResponse != null && (accountEnquiryResponse.statusCode == 0 || accountEnquiryResponse.statusCode == 132)) {
				EngineHelper helper = new EngineHelper(owner.context);
				helper.clearTable("SUBSCRIPTION_DETAILS");
				// Stage 3 is reported and the record saved only when it carries purchase items;
				// otherwise the table stays cleared.
				if (accountEnquiryResponse.purchaseItems != null) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("AptvDMImpl", "sendAccountEnquiryRequest saving datastore started");
					}
					List listSaveItems = new ArrayList();
					listSaveItems.add(accountEnquiryResponse);
					owner.notifyListener(listener, null, accountEnquiryResponse, client.statusCode, client.responseHeaders,
							3, false);
					helper.saveNotifications(listSaveItems);
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("AptvDMImpl", "sendAccountEnquiryRequest saving datastore ended");
					}
				}
			}
			// Always the last update on success, and the only one that carries the active list.
			owner.notifyListener(listener, activeList, accountEnquiryResponse, client.statusCode, client.responseHeaders,
					4, true);
		} catch (Exception e) {
			// Any failure, including a parse error or a failed save, lands here after some stages
			// may already have been reported.
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvDMImpl", "newTimeStampRequest Exception ");
			}
			e.printStackTrace();
			// Ends the sequence as an answer that could not be read does.
			owner.notifyListener(listener, null, null, 0, null, 1, true);
		}

	}
}
