package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.network.ResponseListener;

import java.io.InputStream;

/**
 * The campaign server's answer to an install referrer, which is only logged.
 */
final class CampaignResponseListener implements ResponseListener {
    @Override
    public void onResponseCode(int code) {
        Log.v("GAV", "Campaign parameters sent, status " + code);
    }

    @Override
    public void onResponseStream(InputStream stream) {
    }
}
