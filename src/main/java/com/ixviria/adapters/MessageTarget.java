/*
 * Picasso target for WallpaperGridAdapter. Once a bitmap loads, it starts a new thread running
 * SaveAndNotifyTask, which writes the file and posts back to the adapter's handler. Failures and
 * placeholders are ignored.
 */
package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class MessageTarget implements Target {
    final WallpaperGridAdapter owner;

    MessageTarget(WallpaperGridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Compressing and writing the JPEG is disk work, so it runs on its own thread rather than
        // in Picasso's callback.
        new Thread(new SaveAndNotifyTask(this, bitmap)).start();
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
