/*
 * Handles the share tap on the full-screen wallpaper. It records an FSWShare event through
 * Common.storeEvent and Analytics, then reads SHARECONTINUE from the private SHARECONTINUEPREF
 * preferences. Unless that value is "0", sharing waits behind a MobileDataWarningDialog whose
 * callback, kept in image.helper, calls shareWallpaper on continue.
 */
package com.ixviria;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.adapters.MobileDataWarningDialog;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

final class WallpaperShareClickListener implements View.OnClickListener {
    final WallpaperFullImage image;

    WallpaperShareClickListener(WallpaperFullImage image) {
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        image.wallpaperId = "FSWShare";
        Common.storeEvent(image.serviceId, image.wallpaperId, image.getApplicationContext());

        Analytics.logEvent(image.wallpaperId, image.serviceId, ""
                + EngineUtils.getServerTime(), Container.WALLPAPERS);


        SharedPreferences prefs = image.getApplicationContext().getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE);
        String lastSavedItem = prefs.getString("SHARECONTINUE", null);
        Log.i(image.logTag, " lastSavedItem in SHARECONTINUE :" + lastSavedItem);

        // A missing value counts like any value other than "0", so the dialog appears. "0",
        // compared ignoring case, shares at once.
        if (lastSavedItem == null || !lastSavedItem.equalsIgnoreCase("0")) {
            image.helper = new WallpaperShareDialogCallback(this);
            MobileDataWarningDialog mobileDataWarningDialog = new MobileDataWarningDialog(image, image.helper, true);
            mobileDataWarningDialog.show();
        } else {
            image.shareWallpaper();
        }

    }
}
