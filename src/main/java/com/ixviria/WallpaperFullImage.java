/*
 * Full-screen wallpaper viewer that decodes the image at the path from the starting intent and
 * shows it with its name. Share and set-as buttons get listeners that call back into this
 * activity. The set-as button is highlighted when the stored current wallpaper id matches this
 * service id.
 */
package com.ixviria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixviria.adapters.ContinueListener;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;

import java.io.File;

public class WallpaperFullImage extends Activity {
	TextView setAsButton;
	TextView shareButton;
	String serviceId;
	String imagePath;
	String wallpaperName;
	public ContinueListener helper;
	String wallpaperId;
	private String isWallpaperSet;
	String logTag = "WallpaperFullImage";

	Handler handler = new WallpaperHandler(this);

	/**
	 * Shares through the common share helper with an image MIME type; if no file exists at
	 * imagePath, nothing happens and no message is shown.
	 */
	void shareWallpaper() {
		File file = new File(imagePath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			Common.shareMedia(this, uri, wallpaperName, "image/*");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();


	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperfull);

		ImageView fullimg = (ImageView) findViewById(R.id.fullimg);

		TextView wallpapername = (TextView) findViewById(R.id.wallpapername);
		
		setAsButton = (TextView) findViewById(R.id.fullsscreen_setas_w);
		shareButton= (TextView) findViewById(R.id.fullsscreen_share_w);

		Intent startingIntent = getIntent();
		// The starting intent must carry extras; imagepath, wallpapername, service_id and
		// iswallpaperset are all read from them.
		imagePath = startingIntent.getExtras().getString("imagepath");

		wallpaperName = startingIntent.getExtras().getString("wallpapername");
		serviceId = startingIntent.getExtras().getString("service_id");
		isWallpaperSet = startingIntent.getExtras().getString("iswallpaperset");

		// BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
		// image view empty.
		fullimg
				.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		
		wallpapername.setText(wallpaperName);
		
		
		// The null check is needed because equalsIgnoreCase is called on the stored id; the
		// comparison ignores case.
		if(Muftapplication.getState().setAsWallpaperId!= null && Muftapplication.getState().setAsWallpaperId.equalsIgnoreCase(serviceId)){
			setAsButton.setBackgroundResource(R.drawable.set_as_wallpaper_btn_highlighted);
		}
		
		shareButton.setOnClickListener(new WallpaperShareClickListener(this));
				
		setAsButton.setOnClickListener(new WallpaperSetClickListener(this));

	}

	
	
}
