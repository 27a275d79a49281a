/*
 * Handles the set-as-wallpaper tap. It records an FSWSet event, decodes the file at
 * image.imagePath, scales it to the screen's pixel size and passes it to WallpaperManager. When
 * that succeeds it sends message 0 to image.handler, which WallpaperHandler turns into the toast
 * and the highlighted button.
 */
package com.ixviria;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

import java.io.File;
import java.io.IOException;

final class WallpaperSetClickListener implements View.OnClickListener {
    final WallpaperFullImage image;

    WallpaperSetClickListener(WallpaperFullImage image) {
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        // wallpaperId doubles as the event name, and the share listener writes FSWShare into the
        // same field.
        image.wallpaperId = "FSWSet";
        Common.storeEvent(image.serviceId, image.wallpaperId, image.getApplicationContext());

        Analytics.logEvent(image.wallpaperId, image.serviceId, ""
                + EngineUtils.getServerTime(), Container.WALLPAPERS);


        WallpaperManager wallpaperManager = WallpaperManager.getInstance(image.getApplicationContext());
        File imgFile = new File(image.imagePath);
        String filePath = imgFile.getAbsolutePath();
        File f = new File(filePath);
        // A missing file still leaves the events logged above but sets no wallpaper.
        if (f.exists()) {

            // The metrics come from the system resources, so the size is the whole display in
            // pixels, e.g. 1080 by 1920.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            Bitmap bmImg = BitmapFactory.decodeFile(filePath);
            // A file that is not a whole image, such as a cut-off download, sets nothing.
            if (bmImg == null) {
                return;
            }
            // The bitmap is stretched to exactly width by height, so an image with another aspect
            // ratio is distorted rather than cropped.
            bmImg = Bitmap.createScaledBitmap(bmImg, width, height, true);
            new BitmapDrawable(bmImg);

            // One offset step in each direction, with desired dimensions equal to the screen, asks
            // the launcher to show the image fixed instead of scrolling it.
            wallpaperManager.setWallpaperOffsetSteps(1, 1);
            wallpaperManager.suggestDesiredDimensions(width, height);

            try {
                wallpaperManager.setBitmap(bmImg);
                // The message is sent only after setBitmap returns, so an IOException prints a
                // stack trace and shows no toast.
                image.handler.sendEmptyMessage(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
