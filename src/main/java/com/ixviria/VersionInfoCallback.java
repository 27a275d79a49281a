/*
 * Saves the VERSION value of the first fetched row as AppConfig.freetalktimeVersion, logging it
 * when debugging is on.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.ListListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;
import java.util.List;

final class VersionInfoCallback implements ListListener {
    final SplashActivty activity;

    VersionInfoCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onListFetched(List versions) {
        // A null or empty list keeps the previous value; rows after the first are ignored.
        if ((versions != null) && (versions.size() > 0)) {
            AppConfig.getInstance().freetalktimeVersion = ((String)((HashMap)versions.get(0)).get("VERSION"));
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("SplashActivty", " sessionData.getInstance().freetalktimeVersion: " + AppConfig.getInstance().freetalktimeVersion);
            }
        }
    }
}
