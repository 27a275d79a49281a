/*
 * Handles the three clickable parts of a wallpaper grid cell: set-as, share and the image itself.
 * Each branch reads the cell's position from the view tag that getView sets, stores it in the
 * adapter's selectedPosition and records an action name. It then either works on the saved file at
 * external root + wallpaper folder + serviceId + ".jpg" or has Picasso fetch the density-adjusted
 * URL into one of the adapter's three targets. Everything it learns is written into shared adapter
 * fields that the adapter's openFullImage, shareImage and setAsWallpaper methods, and the targets,
 * read later.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * ClickListener class to handle the click event on Wallpaper listing screen.
 *
 */
final class WallpaperClickListener implements OnClickListener {
	
	// Store and initialize the instance of WallpaperGridAdapter class
	final WallpaperGridAdapter adapter;
	
	/**
	 * Constructor to initialize the var adapter
	 * @param adapter 
	 */
	WallpaperClickListener(WallpaperGridAdapter adapter) {
	  this.adapter=adapter;
	}

	@Override
	public final void onClick(View v) {
		File file;
		// The ids match the views that getView registers this listener on, and each of those views
		// carries its grid position as an Integer tag.
		switch (v.getId()) {
		case R.id.wallpaper_setas_LL:
			
			// When Set As Wallpaper  click event is triggered
			
			this.adapter.selectedPosition =(Integer) v.getTag();
			// The action name is passed both to Common.storeEvent and to Analytics.logEvent below.
			this.adapter.actionName = "WSet"; 
			// Saving the id in the app state makes getView draw this item's set-as button with the
			// highlighted background.
			Muftapplication.getState().setAsWallpaperId = ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId;

			/* store click event */
			Common.storeEvent(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.actionName, this.adapter.context);
			Analytics.logEvent(this.adapter.actionName, ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId, "" + EngineUtils.getServerTime(), Analytics.Container.WALLPAPERS);
			// The set-as path does not look for a saved file first; it always fetches the URL
			// mapped to this serviceId.
			String downloadurl = (String) this.adapter.imageUrls.get(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId);
			downloadurl = Common.getDensityImageUrl(downloadurl);
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("WallpapersGridviewItemAdapter","downloadurlis : " + downloadurl);
			}
			
			// Download the Image using Picasso
		    if (Common.isStorageMounted()) {
		        // The loaded bitmap goes to setAsTarget, which starts a thread with a
		        // BitmapSaveTask. The toast below shows at once, before the download finishes.
		        Picasso.with(this.adapter.context).load(downloadurl)
		                .into(this.adapter.setAsTarget);

		        Toast.makeText(this.adapter.context, "setting as wallpaper...", Toast.LENGTH_SHORT).show();

			Log.i("WallpapersFragment", "service id :"
					+ ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId);
		    }
		    else  {
		    	// With no mounted storage, nothing is downloaded and only this toast appears.
		    	Toast.makeText(this.adapter.context, "Inner space Not Available", Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.wallpaper_share_LL:
			
			// When Share is clicked
			
			this.adapter.selectedPosition = (Integer) v.getTag();
			this.adapter.actionName = "WShare";
			/* store click event */
			Common.storeEvent(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.actionName, this.adapter.context);
			Analytics.logEvent(this.adapter.actionName, ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId, "" + EngineUtils.getServerTime(), Analytics.Container.WALLPAPERS);

			// The sharing choice is stored in a private preference file; only a stored value of
			// "0", compared ignoring case, shares at once. A missing value (null default) or any
			// other value shows the warning dialog.
			SharedPreferences preferences = this.adapter.context.getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE);
			String lastSaved=preferences.getString("SHARECONTINUE", null);
			Log.i(this.adapter.logTag, " lastSavedItem in SHARECONTINUE :" + lastSaved);
			if(lastSaved!=null && lastSaved.equalsIgnoreCase("0")){
				// A saved copy is shared directly, with no new download.
				file = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder() + ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId + ".jpg");
				if (file.exists()) {
					this.adapter.shareImage(file);
				} else {
					String thumbnailurl = (String) this.adapter.imageUrls.get(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId);
					thumbnailurl = Common.getDensityImageUrl(thumbnailurl);
					 // With no mounted storage, the share silently does nothing.
					 if (Common.isStorageMounted()) {
				        Picasso.with(this.adapter.context).load(thumbnailurl)
				                .into(this.adapter.shareTarget);
					 }
				}
			}
			else{

				/* Otherwise a dialog is shown first; sharing goes on 
				   from its continue callback. */
				
				this.adapter.shareCallback = new ShareCallbackRelay(this);
				new MobileDataWarningDialog(this.adapter.context, this.adapter.shareCallback, true).show();
			}
			break;

		case R.id.wallpapreimage: 
			
			// When the image itself is clicked
			
		    this.adapter.selectedPosition = (Integer) v.getTag();
			this.adapter.actionName = "WImageClick"; 
			// The clicked position is kept in lastClickedPosition as well as in selectedPosition.
			this.adapter.lastClickedPosition = this.adapter.selectedPosition;
			Analytics.logEvent(this.adapter.actionName, ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId, "" + EngineUtils.getServerTime(), Analytics.Container.WALLPAPERS);
			// The name, path and id are stored on the adapter before openFullImage is called, and
			// the path feeds the file check below.
			this.adapter.wallpaperName=((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceName;
			this.adapter.imagePath = Environment.getExternalStorageDirectory().getPath()+ Common.getWallpaperFolder() + ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId + ".jpg" ;
			this.adapter.serviceId=((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId;

			if(Muftapplication.getState().setAsWallpaperId!=null && Muftapplication.getState().setAsWallpaperId.equalsIgnoreCase(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId))
			{
				Muftapplication.getState().setAsWallpaperId = ((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId;

			}
			
			// if the image has been downloaded before, open the full 
			// image screen.
			file = new File(this.adapter.imagePath);
			// openFullImage builds the path again from selectedPosition and only starts the
			// full-image screen if that file exists.
			if(file.exists()){  
				this.adapter.openFullImage(this.adapter.wallpaperName, this.adapter.serviceId);  
    
			}
			
			else{
				// If image is not downloaded already, 
				// then download it first.
				
				String previewurl = (String)this.adapter.imageUrls.get(((ServiceFragment)this.adapter.items.get(this.adapter.selectedPosition)).serviceId);
				previewurl = Common.getDensityImageUrl(previewurl);
			    // When the image is not saved yet, it is fetched into previewTarget; without
			    // mounted storage, the click does nothing more.
			    if (Common.isStorageMounted()) {
			        Picasso.with(this.adapter.context).load(previewurl)
			                .into(this.adapter.previewTarget);
           }
			}
			

			break;			
		

			
		}
	}
	
}
