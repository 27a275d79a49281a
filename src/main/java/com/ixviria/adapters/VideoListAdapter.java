/*
 * Binds a list of ServiceFragment items to video rows that show a thumbnail, a title, description
 * text, play and share controls, and a lock view that doubles as a coming-soon tick. Each getView
 * reloads the lock maps and the coming-soon map from files. It then picks the row's mode from the
 * current time, the item's validFrom and whether its .3gp file exists. Clicks go to a single
 * ItemClickListener, which edits these maps, saves them and calls notifyDataSetChanged. Its
 * dialogs report back to a single DialogResultHandler, and both handlers use the adapter's
 * package-private fields directly.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.platform.data.ApplicationLockServicesConfig;
import com.platform.data.ApplicationServicesConfig;
import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the videos list, backed by a list of
 * service fragments.
 *
 */
public final class VideoListAdapter extends BaseAdapter  {

	/**
	 * Used to inflate rows, read preferences and show toasts, and cast to Activity when playing a
	 * video.
	 */
	Context context;
    /**
     * Raw list; every access casts its elements to ServiceFragment.
     */
    List items;
    VideoRowHolder holder;
    /**
     * Maps a service id to its lock flag (isSaved), which is drawn as the lock or unlock icon and
     * counted against the two-lock limit.
     */
    Map<String, ApplicationServicesConfig> lockedServices = null;
    /**
     * Maps a service id to a snapshot of each locked item's details; entries are added on lock and
     * removed on unlock.
     */
    Map<String, ApplicationLockServicesConfig> lockServices = null;
  public int pendingPosition = -1;
  public String logTag = "VideosListviewItemAdapter";
  /**
   * Action code of the latest tap, used for analytics and stored events.
   */
  String lastAction; 
  /**
   * Row of the latest share tap, read by DialogResultHandler once the warning dialog continues.
   */
  int selectedPosition;
	HashMap<String, String> pictureUrls;
	/**
	 * Static, so one count is shared by every adapter instance; ItemClickListener resets it and
	 * counts again on each lock tap.
	 */
	static int lockedCount = -1;
	/**
	 * Set before the lock help dialog is shown and cleared on its continue; it chooses
	 * DialogResultHandler's branch.
	 */
	boolean helpPending = false;

 /**
  * Maps a service id to its coming-soon tick state; getView reloads it from file and
  * ItemClickListener toggles it.
  */
 Map<String, ApplicationVideoComigsoonConfig> comingSoonSelections=null;
    /**
     *
     * @param context The context used to inflate the views.
     * @param items The service fragments shown by the adapter.
     * @param pictureUrls The picture URLs by service id.
     */
    public VideoListAdapter(Context context, List items, HashMap<String, String> pictureUrls) {
        this.context = context;
        this.items = items;
		this.pictureUrls = pictureUrls;

    }


    /**
     *
     * @return int The size of the adapter
     */
    public final int getCount() {
        return items.size();
    }

    /**
     *
     * @param position The index of the item
     * @return Object the item selected
     */
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     *
     * @param position The index of the item
     * @return long The id of the selected item
     */
    public final long getItemId(int position) {
        // indexOf returns the first equal element, so equal items at positions 0 and 3 both get id
        // 0.
        return items.indexOf(getItem(position));
    }

    /**
     * A single listener instance serves every row and learns which row was tapped from the view
     * tag.
     */
    public View.OnClickListener clickListener= new ItemClickListener(this);
    
    
    public ContinueListener dialogCallback = new DialogResultHandler(this);
    
    
    /**
     * Returns the view for the video at the specified
     * integer location.
     *
     * @param position Index of the video
     * @param convertView The view that should be reused if possible
     * @param parent parent of the view
     * @return View The view instance at the position specified
     */


    public final View getView(final int position, View convertView,
                              final ViewGroup parent) {
        
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*
         * Check if the view can be reused, else inflate the view from xml
         * and pick the desired views from the layout and attach them to
         * the holder class
         */
		if(convertView==null){
			// holder is an adapter field reassigned on every call; the holder itself lives on as
			// the row view's tag, so later binds skip findViewById.
			holder = new VideoRowHolder();
			convertView = inflater.inflate(R.layout.videos_listview_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.image1);
		    holder.title = (TextView) convertView.findViewById(R.id.showname);
			holder.playImage = (ImageView) convertView.findViewById(R.id.playimage);
			holder.lockImage = (ImageView) convertView.findViewById(R.id.lock);
			holder.comingSoonImage =(ImageView)convertView.findViewById(R.id.comingsoonimg);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_video_LL);
			holder.durationBg = (ImageView) convertView.findViewById(R.id.videoduration_bg);
			holder.duration = (TextView) convertView.findViewById(R.id.videoduration);
			convertView.setTag(holder);
		}else{
			holder = (VideoRowHolder) convertView.getTag();
		}
		
long nowTime;
 
// Same time source rule as the lock tap: server time online, NTP time offline.
boolean isConnected=Common.isNetworkConnected(context);
if(isConnected)
{
	nowTime=EngineUtils.getServerTime();
}
else
{
	 nowTime=Common.getNtpTime();
}

		
		
		
		String serviceId = ((ServiceFragment)items.get(position)).serviceId;
		
		String url = pictureUrls.get(serviceId);
		
		// A null URL after density mapping skips the Picasso load.
		url = Common.getDensityImageUrl(url);
		
		if(url != null)
		{
			
			Picasso.with(context)
			.load(url)
			.resize(150, 150)
			.placeholder(R.drawable.ic_launcher)
			.into(holder.thumbnail);
		}
    
		//set the unlock image for all items
		holder.lockImage.setImageResource(R.drawable.unlock);
		
		// Each bind rereads the map from file, so changes must be saved before the list refreshes;
		// with no file, an existing in-memory map is kept or an empty one is made.
		if(Common.fileExists(Muftapplication.getState().lockServicesPath))
		{
			lockServices=(HashMap<String, ApplicationLockServicesConfig>)Common.readObject(Muftapplication.getState().lockServicesPath);
			if(lockServices != null && lockServices.containsKey(((ServiceFragment)items.get(position)).serviceId))
			{	
				Log.i(logTag," lockservicesHMap serviceName :"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).serviceName+" serviceIdName :"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).serviceIdName+" weight :"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).weight+" serviceTypeId :"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).serviceTypeId+" description :"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).description+" pictureUrl:"+lockServices.get(((ServiceFragment)items.get(position)).serviceId).pictureUrl);
			}
		}
		else
		{
			if(lockServices==null)
				lockServices=new HashMap<String, ApplicationLockServicesConfig>();	
		}
		
		
		if( Common.fileExists(Muftapplication.getState().servicesConfigPath))
		{
			lockedServices =(HashMap<String, ApplicationServicesConfig>)Common.readObject(Muftapplication.getState().servicesConfigPath);
			if(lockedServices != null && lockedServices.containsKey(((ServiceFragment)items.get(position)).serviceId))
			{	
				// An entry in the file overrides the default unlock icon set above.
				boolean isLocked=lockedServices.get(((ServiceFragment)items.get(position)).serviceId).isSaved;
				
				if(AppConfig.getInstance().debugEnabled)
					Log.i(logTag,"serid : "+((ServiceFragment)items.get(position)).serviceId+" save text :"+lockedServices.get(((ServiceFragment)items.get(position)).serviceId).isSaved+" position :"+position);
				
				if(isLocked)
				{
					holder.lockImage.setImageResource(R.drawable.lock);
					if(AppConfig.getInstance().debugEnabled)
						Log.i(logTag,"Lock image setted for position"+position);
				
				}
				else
				{
					holder.lockImage.setImageResource(R.drawable.unlock);
					if(AppConfig.getInstance().debugEnabled)
						Log.i(logTag,"UnLock image setted for position"+position);
				
				}
			}
		}
		else
		{
			// With neither a file nor a map, every listed service is seeded as unlocked, which
			// gives ItemClickListener an entry to toggle for each row.
			if(lockedServices==null){
				lockedServices=new HashMap<String, ApplicationServicesConfig>();
			
				for(int i=0; i < items.size(); i++)
				{
					ApplicationServicesConfig serviceConfig = new ApplicationServicesConfig();
					serviceConfig.isSaved = false;
					lockedServices.put(((ServiceFragment)items.get(i)).serviceId, serviceConfig);
					
					if(AppConfig.getInstance().debugEnabled)
						Log.i(logTag,"serid : "+((ServiceFragment)items.get(i)).serviceId+" save text :"+lockedServices.get(((ServiceFragment)items.get(i)).serviceId).isSaved);
				}	
			}	
		}
		
		
		holder.title.setText(((ServiceFragment)items.get(position)).serviceName);
		// Tags are rewritten on every bind, because a recycled row view would otherwise carry
		// another row's position.
		holder.playImage.setTag(Integer.valueOf(position));
		holder.shareLayout.setTag(Integer.valueOf(position));
		// The lock view keeps its listener in both modes; in coming-soon mode the same tap toggles
		// the tick instead of the lock.
		holder.lockImage.setOnClickListener(clickListener);
		holder.lockImage.setTag(Integer.valueOf(position));
		holder.duration.setText(((ServiceFragment)items.get(position)).description);
		
		long releaseTime =((ServiceFragment)items.get(position)).validFrom;
		// Fixed threshold parsed from a literal. A row is coming soon only when all three
		// conditions hold: nowTime is before validFrom, nowTime is above this threshold, and no
		// local .3gp file exists. For example, a downloaded video shows normally even before its
		// release.
		long presetTimeService=Long.parseLong("3636876201");
		
		
		
		
		
		
		
		// not yet released and not downloaded: show the item as coming soon
		if(nowTime < releaseTime && nowTime > presetTimeService && !Common.videoFileExists(((ServiceFragment)items.get(position)).serviceId +".3gp"))
		{
		
		// Play and share are hidden and their listeners removed, so an unreleased row cannot start
		// or share a video.
		holder.playImage.setVisibility(View.INVISIBLE);
		holder.playImage.setOnClickListener(null);
		holder.shareLayout.setOnClickListener(null);
		holder.shareLayout.setVisibility(View.INVISIBLE);
		holder.durationBg.setVisibility(View.INVISIBLE);
		holder.duration.setVisibility(View.INVISIBLE);
		// Default tick icon, replaced below by the highlighted one when the saved selection is
		// set.
		holder.lockImage.setImageResource(R.drawable.tick_icon_default);
		
		if(Common.fileExists(Muftapplication.getState().comingSoonSelectPath))
		{
			// Reloaded on every bind, like the lock maps. Toggles must be written to
			// comingSoonSelectPath before the list refreshes.
			comingSoonSelections=(HashMap<String, ApplicationVideoComigsoonConfig>)Common.readObject(Muftapplication.getState().comingSoonSelectPath);
			if(comingSoonSelections != null && comingSoonSelections.containsKey(((ServiceFragment)items.get(position)).serviceId))
			{	
				boolean isSelected=comingSoonSelections.get(((ServiceFragment)items.get(position)).serviceId).isComingsoonSelected;
				
				if(AppConfig.getInstance().debugEnabled)
					Log.i(logTag,"serid : "+((ServiceFragment)items.get(position)).serviceId+" isComingsoonSelected :"+comingSoonSelections.get(((ServiceFragment)items.get(position)).serviceId).isComingsoonSelected+"position :"+position);
				
				if(isSelected)
				{
					holder.lockImage.setImageResource(R.drawable.tick_icon_highlighted);
					if(AppConfig.getInstance().debugEnabled)
						Log.i(logTag,"check  image setted for position"+position);
				
				}
				else
				{
					holder.lockImage.setImageResource(R.drawable.tick_icon_default);
					if(AppConfig.getInstance().debugEnabled)
						Log.i(logTag,"Uncheck  image setted for position"+position);
				
				}
			}
		}
		else
		{
			// Seeds every service as not selected when there is neither a file nor a map.
			if(comingSoonSelections==null){
				comingSoonSelections = new HashMap<String, ApplicationVideoComigsoonConfig>();
			
				for(int i=0; i < items.size(); i++)
				{
					ApplicationVideoComigsoonConfig comingsoonConfig = new ApplicationVideoComigsoonConfig();
					comingsoonConfig.isComingsoonSelected = false;
					comingSoonSelections.put(((ServiceFragment)items.get(i)).serviceId, comingsoonConfig);
				}
			}	
		}
		
		
		
			holder.comingSoonImage.setVisibility(View.VISIBLE);
		}
		else
		{
			
			// Every view is reset to normal mode because the recycled row may have been drawn in
			// coming-soon mode.
			holder.playImage.setOnClickListener(clickListener);
			holder.playImage.setVisibility(View.VISIBLE);
			holder.shareLayout.setOnClickListener(clickListener);
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.lockImage.setVisibility(View.VISIBLE);
			holder.lockImage.setOnClickListener(clickListener);
			holder.comingSoonImage.setVisibility(View.INVISIBLE);
			holder.durationBg.setVisibility(View.VISIBLE);
			holder.duration.setVisibility(View.VISIBLE);
		}

       
        
        

        return convertView;
    }
  
	/**
	 * Child views of one row, cached on the row view's tag by getView.
	 */
	private final class VideoRowHolder{
		ImageView thumbnail;
		TextView title;
		ImageView lockImage;
        ImageView playImage;
        ImageView comingSoonImage;
        LinearLayout shareLayout;
        ImageView durationBg;
        TextView duration;
    }

}
