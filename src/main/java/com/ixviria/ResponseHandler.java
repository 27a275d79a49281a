/*
 * Receives the outcome of the free-talktime HTTP request. A status other than 200 turns off the
 * shared freeTalktimeEnabled flag in AppConfig. A non-null body stream marks MainActivity's
 * free-talktime data as loaded and is handed to its static parser.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.network.ResponseListener;

import java.io.InputStream;

final class ResponseHandler implements ResponseListener {
    final FreeTalktimeRequest owner;
    final HttpClient2 callback;

    ResponseHandler(FreeTalktimeRequest owner, HttpClient2 client) {
        this.owner = owner;
        this.callback = client;
    }

    @Override
    public final void onResponseCode(int statusCode) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("MainActivity", " winfreetalktimeRequestUrl ResponseCode:" + statusCode);
        }
        // Any status other than 200, redirects included, disables the feature, and nothing here
        // turns it back on.
        if (statusCode != 200) {
            AppConfig.getInstance().freeTalktimeEnabled = false;
        }
    }

    @Override
    public final void onResponseStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                // The flag is set before parsing, so it stays true even if parsing throws.
                MainActivity.freeTalktimeLoaded = true;
                MainActivity.parseFreeTalktimeResponse(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Mainactivity", "" + e.getMessage());
            }
            // disconnect runs after parsing has finished or failed, but only when a stream
            // arrived.
            callback.disconnect();
        }
    }
}
