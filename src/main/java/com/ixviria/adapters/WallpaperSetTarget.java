package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

/**
 * Picasso target for the set-as-wallpaper download. A failed load is ignored, so the user sees
 * only the earlier toast.
 */
final class WallpaperSetTarget implements Target {
	
	// Store and initialize the instance of WallpaperGridAdapter class
	final WallpaperGridAdapter adapter;
	
	/**
	 * Constructor to initialize the var adapter
	 * @param adapter 
	 */
	WallpaperSetTarget(WallpaperGridAdapter adapter) {
	  this.adapter=adapter;
	}
    
	@Override
	public final void onBitmapFailed(Drawable bitmap) {}
    
	@Override
	public final void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {

		// Saving runs on a new thread because Picasso delivers the bitmap on the main thread.
		new Thread(new BitmapSaveTask(this, bitmap)).start();
	}
    
	@Override
	public final void onPrepareLoad(Drawable placeHolderDrawable) {}
}
