/*
 * Runs in the background to send Analytics.savedEvents as one JSON array in an HTTP POST. After a
 * 200 it drops the in-memory batch and, when savePending is set, overwrites the event file with an
 * empty list. It reads and writes the static fields of Analytics directly, so postEvents must fill
 * savedEvents before calling execute. Any other status or exception leaves savedEvents in place,
 * and the next postEvents call appends to it.
 */
package com.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ixviria.MainActivity;
import com.ixviria.R;
import com.platform.data.Muftapplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;

/**
 * Posts event information to the server
 */

public final class EventPostTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		// Expects the Context array postEvents passes; only the first element is used.
		return sendEvents((Context[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	private Void sendEvents(Context... params) {

		try {

			// A null batch, for example one already cleared by an earlier successful post, skips
			// the request.
			if (Analytics.savedEvents != null) {

				// The UI-thread notifier is posted only when the task was started with an
				// Activity, and all it does is log.
				if (params[0] instanceof Activity) {
					((MainActivity) params[0])
							.runOnUiThread(new UiThreadNotifier(this));
				}

				HttpClient client = new DefaultHttpClient();
				new BasicHttpContext();

				// The host comes from a string resource; the servlet path is fixed.
				String url = "http://" + params[0].getString(R.string.sgduip) + "/AnalyticsInfo/ProcessServlet";
				Log.i("chemoHealthcare", "posting events to server:" + url);
				HttpPost post = new HttpPost(url);

				try {
					if(AppConfig.getInstance().debugEnabled)
						Log.i("chemoHealthcare", "Posting Json list size : "+Analytics.savedEvents.length());
					StringEntity se = new StringEntity(Analytics.savedEvents.toString());

					for (int i = 0; i < Analytics.savedEvents.length(); i++) {

						if(AppConfig.getInstance().debugEnabled)
							Log.i("chemoHealthcare", "Posting Json list : "
								+ Analytics.savedEvents.getString(i).toString());
					}
					post.setEntity(se);
					post.setHeader("Accept", "application/json");
					post.setHeader("Content-type", "application/json");
					if(AppConfig.getInstance().debugEnabled)
						Log.i("chemoHealthcare", "posting http request : ");
					HttpResponse httpResponse = client.execute(post);

					httpResponse.getEntity();

					Log.i("chemoHealthcare", "posting events to server: statuscode"
							+ httpResponse.getStatusLine().getStatusCode());

					if (httpResponse.getStatusLine().getStatusCode() == 200
							&& Analytics.savedEvents != null) {
						Analytics.savedEvents = null; // nullify the events
														// list
						if (Analytics.savePending == true) {
							if(AppConfig.getInstance().debugEnabled)
								Log.i("chemoHealthcare","posting saved events is true  : nullifying list ");
							JSONArray list = new JSONArray();
							// Writing an empty list and reading it back checks that the file was
							// cleared; the result is only logged.
							Analytics.saveObject(list,
									Muftapplication.getState().analyticsListPath);
							JSONArray savedList = new JSONArray(
									(String) Analytics
											.loadObject(Muftapplication
													.getState().analyticsListPath));
							if (savedList.length() > 0) {
								if(AppConfig.getInstance().debugEnabled)
									Log.i("chemoHealthcare", "Nullifyling List Failed");
							} else {
								if(AppConfig.getInstance().debugEnabled)
									Log.i("chemoHealthcare", "Nullifyling List Success");
							}
							// Reset so a later post of fresh events alone does not clear the file
							// again.
							Analytics.savePending = false;
						} else {
							if(AppConfig.getInstance().debugEnabled)
								Log.i("chemoHealthcare", "posting saved events is false");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("chemoHealthcare", "post event exception :" + e.getMessage());
				}

			}
		} catch (Exception e) {
			if(AppConfig.getInstance().debugEnabled)
				Log.i("chemoHealthcare", "http post exception " + e.getMessage());
			e.printStackTrace();
		}

		return null;

	}
}
