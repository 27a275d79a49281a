/*
 * Finishes a wallpaper share after the warning dialog that WallpaperClickListener shows before
 * sharing. WallpaperClickListener creates it, stores it in the adapter's shareCallback field and
 * hands that field to the dialog. When onContinue runs, it takes the same path as the direct share
 * branch. It reads the adapter's selectedPosition at the moment it runs, not when the dialog
 * opened.
 */
package com.ixviria.adapters;

import android.os.Environment;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.utils.Common;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Class to handle the Callback.
 * 
 */
final class ShareCallbackRelay implements ContinueListener {

	// Store and initialize the instance of WallpaperClickListener class
	final WallpaperClickListener clickListener;
	
	/**
	 * Constructor to initialize the var listener
	 * @param listener 
	 */
	ShareCallbackRelay(WallpaperClickListener listener) {
		this.clickListener=listener;
	}

	@Override
	public final void onContinue() {
		File file;
		// The cached image path is external storage root + wallpaper folder + serviceId + ".jpg",
		// the same name the click listener and adapter use; a serviceId of "42" gives
		// "<root><folder>42.jpg".
		file = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder() + ((ServiceFragment)this.clickListener.adapter.items.get(this.clickListener.adapter.selectedPosition)).serviceId + ".jpg");
		if(file.exists()){
			this.clickListener.adapter.shareImage(file);
		} else {
			String thumbnailurl = (String) this.clickListener.adapter.imageUrls.get(((ServiceFragment)this.clickListener.adapter.items.get(this.clickListener.adapter.selectedPosition)).serviceId);
			thumbnailurl = Common.getDensityImageUrl(thumbnailurl);
			 if (Common.isStorageMounted()) {
			        Picasso.with(this.clickListener.adapter.context).load(thumbnailurl)
			                .into(this.clickListener.adapter.shareTarget);
		
			 }
		}
	}
}
