/*
 * Runs WallpaperGridAdapter's follow-up work on the thread that created this handler. Message 0
 * refreshes the grid and shows "Done!". Message 1 opens the full image for the adapter's stored
 * wallpaperName and serviceId.
 */
package com.ixviria.adapters;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultHandler extends Handler {
    final WallpaperGridAdapter owner;

    ResultHandler(WallpaperGridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.notifyDataSetChanged();
            Toast.makeText(owner.context, "Done!", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 1) {
            owner.openFullImage(owner.wallpaperName, owner.serviceId);
        }
    }
}
