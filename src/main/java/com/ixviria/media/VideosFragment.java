/*
 * Builds the main video list, each entry shown with a picture URI through VideoListAdapter:
 * downloaded type "1" services, two built-in entries, locked services kept on disk, and a capped
 * number of upcoming services. onCreateView must run first, since onActivityCreated writes into
 * the upcoming title and countdown views it finds. onActivityCreated fills videoList in a fixed
 * order. loadDownloadedVideos runs first. removeExpiredVideos follows; it may delete local files
 * and reads videoList to avoid duplicate locked entries. Then come the built-ins, a sort and the
 * upcoming entries. Last come a download-failure notice, guarded by the shared
 * Common.setupInProgress flag, and a first-run tips dialog.
 */
package com.ixviria.media;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.ExitDialog;
import com.ixviria.R;
import com.ixviria.adapters.FragmentSwitchListener;
import com.ixviria.adapters.VideoListAdapter;
import com.platform.data.ApplicationLockServicesConfig;
import com.platform.data.DownloadList;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VideosFragment extends Fragment implements FragmentSwitchListener {
	private List allServices;
	private List previews;
	private List accessList;
	private List pending = new ArrayList();
	/**
	 * Shared by every builder method below and passed to VideoListAdapter; its entries are
	 * ServiceFragment records, including synthetic ones built from locked configs.
	 */
	private List videoList = new ArrayList();
	/**
	 * Upcoming services not yet downloaded; only its first comingSoonLimit entries reach
	 * videoList, but its full size is shown in the title.
	 */
	private List comingSoonList = new ArrayList();

	private EngineHelper dbHelper;
	private ListView videosListView;
	HashMap pictureUrls = new HashMap();
	private RelativeLayout 	footerLayout, footerLayout2, footerView;
	private List downloads = null;
	private TextView upcomingTitle, upcomingTimeText;
	private int comingSoonCount = 0;
	boolean tipShown = false;
	/**
	 * Fallbacks used when the config values are missing or do not parse; comingSoonLimit is also
	 * lowered to the upcoming count when fewer exist, and that lowered value stays in the field.
	 */
	private int comingSoonLimit = 2,videoLimit = 4;
	public EngineHelper cacheHelper = null;
	SharedPreferences preferences, surveyPreferences;
	private ImageView footerImage;
	/**
	 * Static, shared by all instances; set only by the one-argument constructor.
	 */
	static FragmentSwitchListener callback;
	private VideoListAdapter videosAdapter;
	/**
	 * lockedConfigs is read from lockServicesPath and keyed by service id, each value an
	 * ApplicationLockServicesConfig record.
	 */
	Map lockedServices = null, lockedConfigs = null;
	public String logTag = "VideosFragment";

	public VideosFragment(FragmentSwitchListener listener) {
		callback = listener;
	}

	public VideosFragment() {
	}

	@Override
	public void onSwitch() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager shows this same fragment again after its page was dropped: list anew.
		videoList.clear();
		comingSoonList.clear();
		// Reset together with the lists so the count matches comingSoonList after a rebuild.
		comingSoonCount = 0;
		dbHelper = new EngineHelper(getActivity());
		List projection = new ArrayList();
		projection.add("SERVICE_TYPE_ID");
		projection.add("SERVICE_NAME");
		projection.add("GENRE");
		projection.add("SERVICE_ID_NAME");
		projection.add("PRICECATEGORY_VALUE");
		projection.add("PDR_ID1");
		projection.add("VALIDFROM");
		projection.add("VALIDTO");
		projection.add("WEIGHT");
		projection.add("DESCRIPTION");

		allServices = dbHelper.queryEntries("SERVICES", null, null, projection);
		/*Need to add two separate fragments in videolist*/
		ServiceFragment serviceFragment = new ServiceFragment();
		serviceFragment.serviceName = "Queen_London_Thumakda";
		serviceFragment.serviceTypeId = "1";
		serviceFragment.serviceId = "SER_00001";
		serviceFragment.weight = Integer.MAX_VALUE;
		serviceFragment.description = "0.30s";

		ServiceFragment serviceFragment2 = new ServiceFragment();
		serviceFragment2.serviceName = "Kick_Jumme_Ki_Raat";
		serviceFragment2.serviceTypeId = "1";
		serviceFragment2.serviceId = "SER_00002";
		serviceFragment2.weight = (Integer.MAX_VALUE - 1);
		serviceFragment2.description = "0.27s";

		/* Add the services whose video files are already downloaded */
		loadDownloadedVideos();
		// Video limit from the config

		try{
			// A null config value also lands in the catch, since Integer.parseInt(null) throws
			// NumberFormatException.
			videoLimit = Integer.parseInt(AppConfig.getInstance().videoCountLimit);
		} catch(NumberFormatException ex) {
			videoLimit = 4;
		}

		long currentTime;
		// Offline the clock comes from Common.getNtpTime, online from EngineUtils.getServerTime;
		// either way it is compared with validFrom in seconds.
		if (!Common.isNetworkConnected(getActivity().getApplicationContext())) {
			currentTime = Common.getNtpTime();
		} else {
			currentTime = EngineUtils.getServerTime();
		}
		// Threshold the current time must exceed
		long limit = Long.parseLong("3636876201");
		removeExpiredVideos();

		// With a configured limit, the built-ins are added only when the list holds at most
		// videoLimit entries, so it can end up two over: limit 4 with 4 downloads gives 6 entries,
		// while 5 downloads give 5 and no built-ins. Without the config value they are always
		// added.
		if (AppConfig.getInstance().videoCountLimit != null && videoList != null)	{
			if(videoList.size() <= videoLimit) {
				videoList.add(serviceFragment);
				videoList.add(serviceFragment2);
			}
		} else {
			videoList.add(serviceFragment);
			videoList.add(serviceFragment2);
		}
		// Reorders everything gathered so far, built-ins and locked entries included; the order
		// from loadDownloadedVideos survives only among elements this comparator treats as equal,
		// because Collections.sort is stable.
		Collections.sort(videoList, (new ServiceWeightAscComparator(this)));
		if(allServices != null && allServices.size() > 0) {
			for(int i = 0; i < allServices.size(); i++) {
				ServiceFragment serviceFragment1 = (ServiceFragment) allServices.get(i);
                Log.i("VideosFragment", "currentTime :" + currentTime + " validfrom :" + serviceFragment1.validFrom + " validto : " + serviceFragment1.validTo + " serviceName:" + serviceFragment1.serviceName + " serviceIdName:" + serviceFragment1.serviceId);
                // Upcoming means all of: a start later than now, now past the fixed limit, type
                // "1", and no local .3gp file yet; while the clock is at or below the limit,
                // nothing is upcoming.
                if (currentTime < serviceFragment1.validFrom && currentTime > limit) {
                    if (serviceFragment1.serviceTypeId.equalsIgnoreCase("1")) {
                        if (!Common.videoFileExists(serviceFragment1.serviceId + ".3gp")) {
                            comingSoonCount = comingSoonCount +1;
                            comingSoonList.add(serviceFragment1);
                            Log.i("VideosFragment", "comingsoonVideosize :" + comingSoonCount);
                        }
                    }
                }
			}
		}
		
		// Sort the upcoming videos
		if (comingSoonList != null && comingSoonList.size() > 1) {
			// Sorted with the start-time comparator before capping, so this order decides which
			// entries survive the cap.
			Collections.sort(comingSoonList,
					(new ServiceStartTimeComparator(this)));
		}
		// Add the comingsoon videos limit from config
		if (AppConfig.getInstance().comingSoonVideoLimit != null) {
			if (comingSoonList != null)
				try {
					// Parsed only when the config value exists; otherwise the field keeps its
					// current value, which may be a count lowered on an earlier pass.
					comingSoonLimit = Integer.parseInt(AppConfig.getInstance().comingSoonVideoLimit);
				} catch(Exception ex) {
					comingSoonLimit = 2;
				}
		}
		if (comingSoonList != null && comingSoonList.size() > 0) {
			// Caps how many upcoming entries are appended: limit 2 with 5 upcoming appends the
			// first 2, while limit 3 with 1 upcoming lowers the limit to 1 and appends that one.
			if (comingSoonList.size() <= comingSoonLimit) {
				comingSoonLimit = comingSoonList.size();
			}
			for (int i = 0; i < comingSoonLimit; i++) {
				videoList.add(comingSoonList.get(i));
			}

		}

		projection = new ArrayList();
		projection.add("PDR_ID");
		projection.add("PDR_ID_NAME");
		projection.add("PICTUREURI");
		previews = dbHelper.queryEntries(
				"PREVIEW_DATA", null, null, projection);
		projection = new ArrayList();
		projection.add("ACCESS_ID_NAME");
		projection.add("SCHEDULE_REFERENCE_ID");
		projection.add("SERVICE_REFERENCE_ID");
		projection.add("ACCESS_SERVICEURL");
		projection.add("ACCESS_TYPE");
		projection.add("ACCESS_TYPE_ID");
		accessList = dbHelper.queryEntries(
				"ACCESS", null, null, projection);
		// Preview pictures are keyed by serviceId, and only type "1" services get one.
		if (allServices != null && allServices.size() > 0) {
			for (BaseRecord service_fragment : (List<BaseRecord>) allServices) {
				ServiceFragment service = (ServiceFragment) service_fragment;
				// A service that matches several previews keeps the last match.
				for(BaseRecord previewdata : (List<BaseRecord>) previews) {
					PreviewDataFragment previewDataFragment = (PreviewDataFragment) previewdata;
					if ((service.pdrId.equals(previewDataFragment.id) && (service.serviceTypeId.equalsIgnoreCase("1")))) {
						pictureUrls.put(service.serviceId, previewDataFragment.pictureUri);
					}
				}
			}

		}
		// Put after the lookup, so the built-in ids always map to bundled drawable URIs.
		pictureUrls.put("SER_00001","android.resource://" + getActivity().getPackageName() + "/" + R.drawable.thumkadaplaceholder);
		pictureUrls.put("SER_00002","android.resource://" + getActivity().getPackageName() + "/" + R.drawable.jummeplaceholder);
		// Shows the full upcoming count, not the capped number appended: 5 upcoming with limit 2
		// reads "Upcoming videos (5)".
		upcomingTitle.setText("Upcoming videos (" +comingSoonList.size() +")");
		// The countdown is refreshed only online; offline the text view keeps whatever it held.
		if(Common.isNetworkConnected(getActivity().getApplicationContext())) {
			updateComingSoonCountdown();		
		}
		// The saved download list is only read and logged here.
		downloads=(List)Common.readObject(Muftapplication.getState().downloadListPath);
		if(downloads != null && downloads.size() > 0) {
			for (int i = 0; i < downloads.size(); i++) {
				Log.e("VideosFragment1", ((DownloadList)downloads.get(i)).mServiceId);
			}
		}

		if(getActivity() != null){
			videosAdapter = new VideoListAdapter(getActivity(), videoList, pictureUrls);
			if(videosListView != null)
				videosListView.setAdapter(videosAdapter);

			
			// Common.setupInProgress is static and set true at the end of this block whether or
			// not a notice appeared, so once it is true this block is skipped on later passes.
			if(Common.setupInProgress == false) {
				Log.e("VideosFragments"," isusernotified false");
			Log.e(logTag, "notifyDownloadsStatus");
			if(Common.fileExists(Muftapplication.getState().downloadListFailedPath) && Common.setupInProgress == false) {
				String downloadError = (String) Common.readObject(Muftapplication.getState().downloadListFailedPath);
				String msg = null;
				// The stored error string picks the message: insufficient space gets the memory
				// text, anything else the connectivity text.
				if(downloadError.equalsIgnoreCase("ERROR_INSUFFICIENT_SPACE"))
					msg = "Your update for new Videos failed due to lack of  available Memory";
				else {
					msg = "Update for new videos failed.Please make sure your data/Wifi is enabled";
				}
				// The flag is set and the failure file deleted before the dialog shows, so the
				// same failure is not reported again.
				Common.setupInProgress = true;
				
				File file = new File(Muftapplication.getState().downloadListFailedPath);
				if(file.delete()){
					Log.e("VideosFragments", "Deleted downloadlistfailedpath file");
				} else {
					Log.e("VideosFragments", "Deleted downloadlistfailedpath file");
				}
				if(Common.fileExists(Muftapplication.getState().downloadListFailedPath))
					Log.e("VideosFragments", " downloadlistfailedpath file available after deletion");
				else {
					Log.e("VideosFragments", " downloadlistfailedpath file not available after deletion");
				}
				final ExitDialog exitDialog = new ExitDialog(getActivity());
				exitDialog.setContentView(R.layout.closingdialog);
				Button exitButton = (Button) exitDialog.findViewById(R.id.okButton);
				Button dismissButton = (Button) exitDialog.findViewById(R.id.cancelButton);
				exitButton.setText("Ok");
				dismissButton.setText("No");	
				// Only Ok is visible, and the dialog cannot be cancelled, so it closes only
				// through NoticeDismissClickListener.
				dismissButton.setVisibility(View.GONE);
				TextView titletextView = (TextView) exitDialog.findViewById(R.id.titletext);
				titletextView.setText("Info");
				TextView tipTextView = (TextView) exitDialog.findViewById(R.id.tipText);
				tipTextView.setText(msg);
				exitButton.setOnClickListener(new NoticeDismissClickListener(VideosFragment.this,exitDialog));	
				exitDialog.setCancelable(false);
				exitDialog.show();
			} else {
				if(Common.setupInProgress == false)
					Log.e("VideosFragments", " isusernotified false while notifying");
				if(Common.fileExists(Muftapplication.getState().downloadListFailedPath))
					Log.e("VideosFragments", " downloadlistfailedpath file available while notifying");
				else {
					Log.e("VideosFragments", " downloadlistfailedpath file not available while notifying");
				}
			}
			Common.setupInProgress = true;
			}
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// Shown only while the Tipshown preference is false, and the flag is committed right
			// after showing, so the tips appear once even if the dialog is closed early.
			tipShown = (preferences.getBoolean("Tipshown", false));
			if (!tipShown) {
				TipsDialogFragment tipsFragment = new TipsDialogFragment(
						getActivity());
				tipsFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
				tipsFragment.show(getChildFragmentManager(), "");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("Tipshown", true);
				editor.commit();
			}		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.videos_fragment,container, false);
		videosListView = (ListView)contentView.findViewById(R.id.videos_listview);
		LayoutInflater activityInflater=LayoutInflater.from(getActivity());
		// The footer is added here, before onActivityCreated sets the adapter.
		View footerView2 = activityInflater.inflate(R.layout.footerview, null);
		videosListView.addFooterView(footerView2);
		footerView = (RelativeLayout)contentView.findViewById(R.id.footerLLview);
		footerLayout = (RelativeLayout)contentView.findViewById(R.id.footerLL); 
		footerLayout2 = (RelativeLayout)contentView.findViewById(R.id.footerLL2);
		footerLayout2.setOnClickListener(footerClickListener);
		footerLayout.setOnClickListener(footerClickListener);
		surveyPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		String surveyCompleted = surveyPreferences.getString("SURVEYCOMPLETED", null);
		// The survey footer is hidden only when SURVEYCOMPLETED equals "true" ignoring case; a
		// missing or any other value leaves it visible.
		if((surveyCompleted == null) || (surveyCompleted != null && (!surveyCompleted.equalsIgnoreCase("true"))))
		{
			footerLayout2.setVisibility(View.VISIBLE);
		}
		else
		{
			footerLayout2.setVisibility(View.GONE);

		}
		upcomingTitle =(TextView)contentView.findViewById(R.id.upcomigvideos);
		upcomingTimeText = (TextView)contentView.findViewById(R.id.upcomigvideostime);
		footerImage = (ImageView)contentView.findViewById(R.id.footerImage);
		footerView.setOnClickListener(footerClickListener);
		return contentView;
	}

	/**
	 * Writes the time until the earliest upcoming start into upcomingTimeText; times are in
	 * seconds, as the multiplication by 1000 for Calendar shows.
	 */
	private void updateComingSoonCountdown() {
		List<Long> timelist = new ArrayList<Long>();
		long nowTime;
		// Same clock choice as onActivityCreated: server time online, Common.getNtpTime offline.
		if (Common.isNetworkConnected(getActivity().getApplicationContext())) {
			nowTime =  EngineUtils.getServerTime();
		} else {
			nowTime = Common.getNtpTime();
		}
		if (comingSoonList != null && comingSoonList.size() > 0) {
			for (int i = 0; i < comingSoonList.size(); i++) {
				timelist.add(((ServiceFragment) comingSoonList.get(i)).validFrom);
			}
		}
		if (timelist.size() > 0) {
			Log.i(logTag,
					 "comingsoonValidfrom list minmum value :"
							+ Collections.min(timelist) + " max value is :"
							+ Collections.max(timelist));
			// The earliest validFrom sets the countdown.
			long arrivingTime = Collections.min(timelist);
			long arrivingTimeLong = (arrivingTime) - (nowTime);
			// Integer division: 100000 s left gives 1 day and 27 % 24 = 3 hours, "Arriving in 1
			// day, 3 hours"; 200000 s gives 2 days and 55 % 24 = 7 hours.
			int daysLeft = (int) (arrivingTimeLong / (60 * 60 * 24));
			Log.i(logTag, "arrivingTimeLong :"+ arrivingTimeLong);
			Log.i(logTag, "daysLeft :"+ daysLeft);
			int hoursLeft = (int) (arrivingTimeLong / (60 * 60)) % 24;
			Log.i(logTag, "hoursLeft :"+  hoursLeft);
			Date presentdateTime = new Date(nowTime);
			Log.i(logTag, "presentdateTime" + presentdateTime);

			// The calendar day and hour differences are only logged; the displayed text uses
			// daysLeft and hoursLeft.
			Calendar calendarPresent = java.util.Calendar.getInstance();
			calendarPresent.setTimeInMillis(nowTime * 1000);
			Calendar calendarFuture = java.util.Calendar.getInstance();
			calendarFuture.setTimeInMillis(arrivingTime * 1000);
			int diffOfDays = calendarFuture.get(Calendar.DAY_OF_YEAR)- calendarPresent.get(Calendar.DAY_OF_YEAR);
			int diffOfTime = (calendarFuture.get(Calendar.HOUR_OF_DAY) - calendarPresent.get(Calendar.HOUR_OF_DAY));
			System.out.println(diffOfDays);
			System.out.println(diffOfTime);
			Log.i(logTag, "currentTime HOUR_OF_DAY :"
							+ calendarPresent.get(Calendar.HOUR_OF_DAY));
			Log.i(logTag, "arrivingTime HOUR_OF_DAY :"
							+ calendarFuture.get(Calendar.HOUR_OF_DAY));
			Log.i(logTag, "days :"
							+ diffOfDays + " time :" + diffOfTime);
			// Plural only above one: 0 and 1 both read "day".
			if(daysLeft > 1) {
				upcomingTimeText.setText("Arriving in "+daysLeft+" days, "+hoursLeft+" hours");
			} else {
				upcomingTimeText.setText("Arriving in "+daysLeft+" day, "+hoursLeft+" hours");
			}

		} 
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
	
	/**
	 * Created during construction with a reference to this fragment, so onCreateView can attach it
	 * to all three footer areas.
	 */
	public View.OnClickListener footerClickListener = new VideoFooterClickListener(VideosFragment.this);
	/**
	 * For each local video name from Common.getVideoFiles, decides whether to keep the file. A
	 * name is kept when it matches a database service id, when it is a built-in id, or, with
	 * locked configs loaded, when it is a locked id. A locked id not yet in videoList is also
	 * added to it as a synthetic ServiceFragment with its picture URL.
	 */
	private void removeExpiredVideos() {
		if(Common.fileExists(Muftapplication.getState().lockServicesPath)) {
			// Reloaded on every call when the file exists; the field is not reset, so without the
			// file it keeps the previous call's map.
			lockedConfigs = (HashMap) Common.readObject(Muftapplication.getState().lockServicesPath);
			if(lockedConfigs != null) {
				for(String servicenameIdkey : (Set<String>)lockedConfigs.keySet()) {
					Log.i(logTag, "lockservicesHMap :" +  ((ApplicationLockServicesConfig)lockedConfigs.get(servicenameIdkey)).serviceIdName);
				}
			}
		}
		List servicesToBeRemoved = Common.getVideoFiles(); 
		if(servicesToBeRemoved != null && servicesToBeRemoved.size() > 0 && allServices != null ) {
			for(int i = 0; i<servicesToBeRemoved.size(); i++) {
				String servicePresentName = (String) servicesToBeRemoved.get(i);
				boolean existInserver = false;
				for(int m = 0; m < allServices.size(); m++) {
					if(servicePresentName.equalsIgnoreCase(((ServiceFragment)allServices.get(m)).serviceId)) {
						existInserver = true;
						break;
					} 
					// These checks sit inside the service loop, so they run only when allServices
					// is non-empty, once per non-matching service until one of them fires.
					if(lockedConfigs != null && lockedConfigs.size() > 0) {
						if(servicePresentName.equalsIgnoreCase("SER_00001") || servicePresentName.equalsIgnoreCase("SER_00002") || lockedConfigs.containsKey(servicePresentName)) {
							Log.i(logTag, " servicename :" + servicePresentName);
							boolean existInWeightlist = false;
							for(int j= 0; j< videoList.size(); j++ ) {
								Log.i(logTag, " servicefragmentList.get(i).serviceIdName :" + ((ServiceFragment)videoList.get(j)).serviceId);
								if(servicePresentName.equalsIgnoreCase(((ServiceFragment)videoList.get(j)).serviceId)) {
									existInWeightlist = true;
									break;
								}
								existInWeightlist = false;
							}
							// Only ids present in lockedConfigs produce an entry; a built-in id
							// reaching this branch is just kept.
							if(existInWeightlist == false && (lockedConfigs.containsKey(servicePresentName))) {
								Log.i(logTag, " iLockedexist servicename :" + servicePresentName);
								ServiceFragment serviceLocked = new ServiceFragment();
								serviceLocked.serviceName = ((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).serviceName;
								serviceLocked.serviceTypeId = ((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).serviceTypeId;
								serviceLocked.serviceId = ((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).serviceIdName;
								serviceLocked.weight =((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).weight;
								serviceLocked.description =((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).description;
								pictureUrls.put(serviceLocked.serviceId,((ApplicationLockServicesConfig)lockedConfigs.get(servicePresentName)).pictureUrl);
								videoList.add(serviceLocked);
								
							}
							existInserver = true;
							break;
						}
						
						
					} else if(servicePresentName.equalsIgnoreCase("SER_00001") || servicePresentName.equalsIgnoreCase("SER_00002")) {
						existInserver = true;
					    break;
					}
					

				}
				long timeNtp;
				if (Common.isNetworkConnected(getActivity().getApplicationContext())) {
					timeNtp =  EngineUtils.getServerTime();
				}else {
					timeNtp = Common.getNtpTime();
				}
			// time validty requiredf for deleting video
				long datelimit = Long.parseLong("3636876201");
				// Deletion needs all of: online, storage mounted, clock past the fixed limit, a
				// non-empty service table, and no keep decision; offline or with an empty table
				// nothing is removed.
				if(Common.isNetworkConnected(getActivity().getApplicationContext()) && (Common.isStorageMounted() && timeNtp > datelimit && allServices != null && allServices.size() > 0 && existInserver == false)) 
				{
					String sdCard = Environment.getExternalStorageDirectory() + Common.getVideoFolder();//folder in sdcard
					String filePath = sdCard + servicePresentName + ".3gp";
					File videoFile = new File(filePath);
					try {
						if (videoFile.exists()) {
							boolean deleted = videoFile.delete();
							if (deleted) {
								Log.e("VideosFragments", "deleted video at" + filePath);
								// A successful delete is reported to analytics with status EXPIRED
								// and the server time.
								Analytics.logEventWithStatus("VideoDelete",servicePresentName + ".3gp",""+ EngineUtils.getServerTime(),Container.VIDEOS, "EXPIRED");
							} else {
								Log.e("VideosFragments", "Not deleted video at" + filePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}			
				}
			}
		}
	}

/**
 * Adds every type "1" service whose <serviceId>.3gp file in the video folder meets the minimum
 * size, then sorts videoList with ServiceWeightDescComparator.
 */
private void loadDownloadedVideos() {
		String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getVideoFolder();
	
		if(allServices != null && allServices.size() > 0) {
			for(int i = 0; i<allServices.size(); i++) {
				ServiceFragment service =  (ServiceFragment) allServices.get(i);
				if(service.serviceTypeId.equalsIgnoreCase("1")) {
					File videoFile = new File(sdCard,service.serviceId+".3gp");
					// Defaults to 2 MB and is replaced by the config value when that parses; a bad
					// value keeps 2. Recomputed for each service.
					double minSizeMb = 2;
					Log.e("VideosFragment", "file length" + videoFile.length()/1024/1024 + "service name :" + service.serviceId);
					if(AppConfig.getInstance().videoMinSizeMb != null) {
						try {
							minSizeMb = Double.parseDouble(AppConfig.getInstance().videoMinSizeMb);
							Log.e("VideosFragment", "vdominsize from server :" + minSizeMb);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Size is compared in MB as a double: with the 2 MB default a 1.5 MB file is
					// skipped and a 3 MB file is added; a missing file fails the exists test
					// first.
					if (videoFile.exists() && videoFile.length()/(1024.0*1024) >= minSizeMb) {
						
						videoList.add(service);
					}
				}
			 }
		}
		// The before and after order logs appear only with debug enabled.
		if(AppConfig.getInstance().debugEnabled) {
			Log.e("serviceorder", "Before Sorting :");
			for(int i=0;i<videoList.size();i++){
				Log.e("serviceorder", ((ServiceFragment)videoList.get(i)).serviceId+" weight : "+((ServiceFragment)videoList.get(i)).weight);
			}
		}
		if(videoList != null)
		Collections.sort(videoList, new ServiceWeightDescComparator(this));
		if(AppConfig.getInstance().debugEnabled) {
			Log.e("serviceorder", "After Sorting :");
			for(int i=0;i<videoList.size();i++){
				Log.e("serviceorder", ((ServiceFragment)videoList.get(i)).serviceId+" weight : "+((ServiceFragment)videoList.get(i)).weight);
			}
		}
	
	}
	
}
