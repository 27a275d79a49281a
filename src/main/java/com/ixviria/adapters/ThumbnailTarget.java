/*
 * Picasso target for WallpaperGridAdapter's sharing path. On load it starts a new thread running
 * ThumbnailSaveTask, which saves the image and hands the file to shareImage. Failed loads and
 * placeholders do nothing.
 */
package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class ThumbnailTarget implements Target {
    final WallpaperGridAdapter owner;

    ThumbnailTarget(WallpaperGridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso delivers this callback on the main thread, so the file writing goes to a new
        // thread for each loaded bitmap.
        new Thread(new ThumbnailSaveTask(this, bitmap)).start();
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
