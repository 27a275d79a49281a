/*
 * Sends one subscription purchase request on a background thread and delivers the outcome on the
 * main thread. SubscriptionSender.send starts it, and the thread reads that sender's context and
 * started flag throughout. It loads any saved subscriber number into AppConfig, builds an XML
 * ServiceRequest with headers, posts it through HttpClient2 and parses the reply with AptvParser.
 * Depending on the status code it updates stored purchase state or saves subscription details,
 * then posts a SuccessNotifier; missing references instead post a FailureNotifier, which hands
 * null to the callback.
 */
package com.ellavik.android.engine.helper.subscription;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.SubscriptionCallback;
import com.ellavik.android.engine.model.response.PurchaseResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.parser.AptvParser;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SubscriptionRequestThread extends Thread {
	private final String itemRef, dataRef, presetXml, url;
	private final SubscriptionCallback listener;
	final SubscriptionSender owner;

	SubscriptionRequestThread(SubscriptionSender owner, String itemRef, String dataRef, SubscriptionCallback listener) {
		super();
		this.owner = owner;
		this.itemRef = itemRef;
		this.dataRef = dataRef;
		this.presetXml = null;
		this.url = null;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Both references go into the request body and the stored records, so without either the
		// listener gets a null result, posted to the main looper like every callback here.
		if (itemRef == null || dataRef == null) {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("AptvSubscriptionImpl",	"sendSubscriptionRequest ended purchasedata or purchaseitem are not valid");
			new Handler(Looper.getMainLooper()).post(new FailureNotifier(this, listener));
			return;
		}
		// A known subscriber's saved MSISDN names the buyer, as in the feedback request.
		List<String> columns = new ArrayList<String>();
		columns.add("MSISDN");
		// Reads the MSISDN column of the config table; a stored value of 0 counts as no number,
		// leaving AppConfig's msisdn as it was.
		BaseRecord saved = new EngineHelper(this.owner.context).getDetail("APPLICATIONCONFIGTABLE", null, null, columns);
		if (saved != null && ((SubscriberRecord) saved).msisdn != 0)
			AppConfig.getInstance().msisdn = ((SubscriberRecord) saved).msisdn + "";
		String xmlData = new String();
		if (this.presetXml == null) {
			xmlData += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<ServiceRequest requestID=\"10\">"+ "<UserID type=\"4\">" + AppConfig.getInstance().msisdn+ "</UserID>"+ "<DeviceID type=\"1\">00000000000000</DeviceID>";
			xmlData += "<PurchaseItem globalIDRef=\""+ this.itemRef+ "\">"+ "<PurchaseDataReference idRef=\"" + this.dataRef+ "\"></PurchaseDataReference>"+ "<UserConsentAnswer id=\"Test\">True</UserConsentAnswer>"+ "</PurchaseItem>";
			xmlData += "</ServiceRequest>";
		} else {
			xmlData = this.presetXml;
		}
		HttpClient2 client = new HttpClient2(this.owner.context);
		HashMap<String, String> hdrs = new HashMap<String, String>();
		if (this.url == null)
			hdrs.put("operator", AppConfig.getInstance().operatorName);
		hdrs.put("Content-Type", "text/xml");
		// The msisdn header is added only when its name is longer than one character, and it
		// carries the user's number.
		if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1)
		hdrs.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
		InputStream stream = null;
		client.setRequestBody(xmlData);
		client.setHeaders(hdrs);
		// Nothing is sent, parsed or delivered unless the owning sender's started flag is set; it
		// is read again after the blocking execute call and once more before posting.
		if (this.owner.started) {
			String _url = AppConfig.getInstance().serverUrl;
			// Without an explicit URL the configured server URL gets the mode as a query, e.g.
			// mode 2 yields serverUrl + "?mode=2".
			if (this.url != null && this.url.length() > 0) {
				_url = this.url;
			} else {
				_url += "?mode=" + AppConfig.getInstance().mode;
			}
			stream = client.execute(_url);
			if (this.owner.started) {
				PurchaseResponse res = null;
				if (stream != null) {
					new AptvParser(this.owner.context);
					res = AptvParser.parseSubscription(stream);
					// Status 151 passes table PURCHASE_DATA, column PURCHASEDATA_ID_NAME and
					// dataRef to applyPurchaseState; the debug log names this step deleting the
					// purchase data.
					if (res != null && res.statusCode == 151) {
						if (AppConfig.getInstance().debugEnabled)
							Log.d("AptvSubscriptionImpl",	"sendSubscriptionRequest deleting the purchase data started");
						EngineHelper helper = new EngineHelper(this.owner.context);
						helper.applyPurchaseState("PURCHASE_DATA","PURCHASEDATA_ID_NAME", this.dataRef);
						if (AppConfig.getInstance().debugEnabled)
							Log.d("AptvSubscriptionImpl",	"sendSubscriptionRequest deleting the purchase data ended");
					} else if (res != null && res.statusCode == 0) {
						EngineHelper helper = new EngineHelper(this.owner.context);
						HashMap<String, String> map = new HashMap<String, String>();
						// Stored ids are the absolute hash codes of the references, e.g. a
						// hashCode of -42 is saved as "42", next to the reference strings
						// themselves.
						int hash = this.itemRef.hashCode();
						map.put("PITEM_REF", hash < 0 ? ((-1) * hash) + "": hash + "");
						map.put("PITEM_REF_NAME", this.itemRef);
						hash = this.dataRef.hashCode();
						map.put("PDATA_REF", hash < 0 ? ((-1) * hash) + "": hash + "");
						map.put("PDATA_REF_NAME", this.dataRef);
						map.put("START_TIME", res.startTime + "");
						map.put("END_TIME", res.endTime + "");
						map.put("IS3GUSER", "0");
						// The item-to-data map in customData is created on the first success and
						// keyed by item ref, so subscribing to the same item again replaces its
						// data ref.
						HashMap<String, String> pitemList = (HashMap<String, String>) AppConfig.getInstance().customData.get("subscribedpitemlist");
						if (pitemList == null)
							pitemList = new HashMap<String, String>();
						pitemList.put(this.itemRef, this.dataRef);
						AppConfig.getInstance().customData.put("subscribedpitemlist", pitemList);
						helper.saveCustomData("SUBSCRIPTION_DETAILS", map);
					}
				}
				// When no stream came back or parsing returned null, an empty response is still
				// delivered, so the callback gets a non-null object carrying the raw responseData.
				if (res == null)
					res = new PurchaseResponse();
				res.data = client.responseData;
				if (this.owner.started)
					new Handler(Looper.getMainLooper()).post(new SuccessNotifier(this, listener, res));
			}
		}
	}
}
