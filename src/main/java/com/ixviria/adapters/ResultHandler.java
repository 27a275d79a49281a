package com.ixviria.adapters;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.platform.data.Muftapplication;

/**
 * what 0 refreshes the grid and shows a toast. what 1 passes the saved image's title and url on.
 * Other codes are ignored.
 */
final class ResultHandler extends Handler {
    final WallpaperGridAdapter owner;

    ResultHandler(WallpaperGridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.notifyDataSetChanged();
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(owner.context, "Done!", 0).show();
        } else if (msg.what == 1) {
            ImageView imageView = owner.imageView;
            WallpaperGridAdapter adapter = owner;
            String imagePath = owner.imagePath;
            String imageTitle = owner.wallpaperName;
            String imageUrl = owner.serviceId;
            String sessionValue = Muftapplication.getState().sessionValue;
            adapter.openFullImage(imageTitle, imageUrl);
        }
    }
}
