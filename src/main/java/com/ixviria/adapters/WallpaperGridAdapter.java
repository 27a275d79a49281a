package com.ixviria.adapters;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ixviria.R;
import com.ixviria.WallpaperFullImage;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * WallpaperGridAdapter class  is the adaptar class of Grid view displayed in wallpaper tab
 */
public final class WallpaperGridAdapter extends BaseAdapter {

	/**
	 * Stays -1 until an image is tapped; only the image click branch of the listener updates it.
	 */
	public int lastClickedPosition = -1;
    public String logTag = "WallpapersGridviewItemAdapter";
	public boolean fullImageOpened = false;
	String actionName;
	ImageView imageView;
	String wallpaperName;
	String serviceId;
	Context context;
	List items;
    private String imageUrl;
    /**
     * Index into items of the row last clicked. The click listener sets it from the view tag
     * before any action, and the download targets and shareImage read it later.
     */
    int selectedPosition;
	LinearLayout shareLayout;
	HashMap imageUrls;
	LinearLayout setAsLayout;
	String imagePath;
	public ContinueListener shareCallback;
	
	/**
	 * Constructor to initialize the component with values
	 * @param context
	 * @param items
	 * @param imageUrls
	 */
    public WallpaperGridAdapter(final Context context, final List items, HashMap imageUrls) {
        this.context = context;
        this.items = items;
        this.imageUrls = imageUrls;
    }
    
    /**
     * One listener serves the set-as, share and image views of every row. It tells them apart by
     * view id and gets the row from the view tag.
     */
    public View.OnClickListener clickListener = new WallpaperClickListener(this);

	/**
	 * Opens the full image screen when the image of the selected position has been downloaded
	 * @param wallpaperName
	 * @param serviceId
	 */
	final void openFullImage(String wallpaperName, String serviceId) {
		// The saved file is named after the service id, e.g. service id "123" gives the wallpaper
		// folder plus "123.jpg". Nothing opens when the file is absent.
		String path = Environment.getExternalStorageDirectory().getPath() + Common.getWallpaperFolder()
				+ ((ServiceFragment)items.get(selectedPosition)).serviceId + ".jpg";
		if (new File(path).exists()) {
			Intent intent = new Intent(context, WallpaperFullImage.class);
			intent.putExtra("imagepath", path);
			intent.putExtra("wallpapername", wallpaperName);
			intent.putExtra("service_id", serviceId);
			intent.putExtra("iswallpaperset", Muftapplication.getState().setAsWallpaperId);
			// Set before the activity is started, whether or not the start succeeds.
			fullImageOpened = true;
			imageView.getContext().startActivity(intent);
		}
	}
    
	/**
	 * Share the image along with media of type image to third party applications
	 * @param file
	 */
	final void shareImage(File file) {
		Uri uri = Uri.fromFile(file);
		Common.shareMedia(context, uri,
					((ServiceFragment)items.get(selectedPosition)).serviceName,"image/*");
	}

	
	/**
	 * Kept as fields so each download target stays referenced for the adapter's lifetime while
	 * Picasso loads into it.
	 */
	Target shareTarget = new ThumbnailTarget(this);
	Target previewTarget = new MessageTarget(this);
	Target setAsTarget = new WallpaperSetTarget(this);
	
    /**
	 * Receives a message once the wallpaper has been set
	 */
	Handler resultHandler = new ResultHandler(this);

	/**
	 * Scales the downloaded image of the selected position to the screen size and sets it as wallpaper
	 */
	@SuppressWarnings("deprecation")
	public final void setAsWallpaper() {
		// Acts on the row at selectedPosition. Does nothing when its file has not been saved yet.
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		String filename= Common.getWallpaperFolder() + ((ServiceFragment)items.get(selectedPosition)).serviceId + ".jpg";
		final String path = new File(Environment
				.getExternalStorageDirectory(), filename).getAbsolutePath();  
		
		File file = new File(path);
        if(file.exists()){
        	
        	//get the screen display dimensions for the device
        	DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        	int screenHeight = displayMetrics.heightPixels;
        	int screenWidth = displayMetrics.widthPixels;
        	
        	//create a bitmap of scaled with screen height and width
        	Bitmap bitmap = BitmapFactory.decodeFile(path);
        	// A file that is not a whole image, such as a cut-off download, sets nothing.
        	if (bitmap == null) {
        		return;
        	}
        	// Stretches to the exact screen pixels without keeping aspect ratio, e.g. a 600x900
        	// image on a 1080x1920 screen becomes 1080x1920.
        	bitmap =Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
			  
			WallpaperManager wpManager = WallpaperManager.getInstance(context);
			// One offset step per axis and desired dimensions equal to the screen, to match the
			// screen-sized bitmap.
			wpManager.setWallpaperOffsetSteps(1, 1);
			wpManager.suggestDesiredDimensions(screenWidth, screenHeight);
			
			try {
				wallpaperManager.setBitmap(bitmap);
				// Message 0 is sent only when setBitmap returns normally. An IOException sends no
				// message.
				resultHandler.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Returns the index of the first equal element, so duplicate items share one id.
		return items.indexOf(getItem(position));
	}

	/**
	 * Initialize the view component of grid view gallery item
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses the recycled convertView and inflates only when none is given.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.wallpapers_gridview_item, null);
		}
		// These fields are overwritten on every getView, so they refer to the last row bound, not
		// the clicked one.
		imageView = (ImageView) view.findViewById(R.id.wallpapreimage);
		setAsLayout = (LinearLayout) view.findViewById(R.id.wallpaper_setas_LL);
		setAsLayout.setOnClickListener(clickListener);
		shareLayout=(LinearLayout) view.findViewById(R.id.wallpaper_share_LL);
		shareLayout.setOnClickListener(clickListener);
		// The URL is looked up by service id. A null URL stays null because trimming is skipped
		// for it.
		imageUrl = (String) imageUrls.get(((ServiceFragment)items.get(position)).serviceId);
		imageUrl = Common.getDensityImageUrl(imageUrl);
        if (AppConfig.getInstance().debugEnabled) {
        	Log.d("WallpapersGridviewItemAdapter","imageurl in getview : " + imageUrl);
        }
        
        // Trim it to remove leading and trailing white spaces from the image url
        if(imageUrl != null) 
        imageUrl = imageUrl.trim();
        // Load thumbnail using Picasso
		Picasso.with(context).load(imageUrl).resize(200,300).placeholder(R.drawable.wallpaper_placeholder).into(imageView);

		// The row position travels in the tag because recycled views move between positions. The
		// listener casts it back to Integer.
		setAsLayout.setTag(position);
		shareLayout.setTag(position);
		imageView.setOnClickListener(clickListener);
		imageView.setTag(position);

		Log.i("WallpapersFragment", "service id :"
				+ ((ServiceFragment)items.get(selectedPosition)).serviceId
				+ " sevice name:" +
				Log.i("WallpapersFragment", "service id :" +
				((ServiceFragment)items.get(selectedPosition)).serviceName));

		// Only the row whose service id matches the stored set-as id, ignoring case, is
		// highlighted. Both branches set a background so a recycled view never keeps a stale
		// highlight.
		if(Muftapplication.getState().setAsWallpaperId!=null && Muftapplication.getState().setAsWallpaperId.equalsIgnoreCase(((ServiceFragment)items.get(position)).serviceId))
		{

			setAsLayout.setBackgroundResource(R.drawable.set_as_wallpaper_btn_highlighted);

		}
		else{

			setAsLayout.setBackgroundResource(R.drawable.set_as_wallpaper_btn_default);

		}
			
		return view;
	}
}
