/*
 * Listener for an HttpClient2 request: it logs the response code when debug logging is on, and
 * disconnects the downloader once a non-null response stream arrives, without reading the stream.
 */
package com.platform.utils;

import android.util.Log;

import com.ellavik.android.engine.network.ResponseListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpClient2;

import java.io.InputStream;

final class ResponseCallback implements ResponseListener {

	final HttpClient2	downloader;

	ResponseCallback(HttpClient2 downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onResponseCode(int code) {
		if(AppConfig.getInstance().debugEnabled)
			Log.d("Common", "ResponseCode:" + code);
	}

	@Override
	public final void onResponseStream(InputStream stream) {
		if (stream != null) {
			downloader.disconnect();
		}
	}
}
