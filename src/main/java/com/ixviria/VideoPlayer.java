/*
 * Full-screen player that builds a playback queue of downloaded videos in onCreate and can step
 * through it. onCreate reads service rows from the local database and keeps type-1 services whose
 * .3gp file on external storage meets a minimum size. It adds locked services whose files are
 * present, deletes unmatched video files after a fixed cutoff, and appends two bundled default
 * videos. It then sorts everything by weight into the downloadedServices id list.
 * playSelectedVideo plays the current serviceId and currentIndex tracks its place for
 * playNextVideo, while onPause and onResume save and restore the position.
 */
package com.ixviria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.adapters.ContinueListener;
import com.ixviria.adapters.ThumbnailAdapter;
import com.platform.data.ApplicationLockServicesConfig;
import com.platform.data.ApplicationVideoPalyerLikeDislikeConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;
import com.platform.utils.TimeFormatter;
import com.platfrom.media.VideoViewExtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoPlayer extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		OnTouchListener, SeekBar.OnSeekBarChangeListener {

	private ImageView playPauseButton;
	private ImageView volumeButton;
	TextView totalTimeText;
	TextView remainingTimeText;
	SeekBar progressBar;
	private RelativeLayout shareLikeLayout;
	RelativeLayout shareLayout;
	private RelativeLayout viewVideosLayout;
	private RelativeLayout viewRingtonesLayout;
	private RelativeLayout viewWallpapersLayout;

	TimeFormatter timeFormatter;
	StringBuilder formatBuilder;
	Formatter formatter;
	RelativeLayout likeLayout;
	RelativeLayout dislikeLayout;
	public ContinueListener helper;
	private List serviceList;
	private ImageView closeButton;
	private String initialServiceId;
	private EngineHelper dbHelper;
	/**
	 * Position of serviceId in downloadedServices; onCreate sets it by searching the queue and
	 * playNextVideo advances it with wrap-around.
	 */
	int currentIndex;
	public String logTag = "VideoPlayer";
	/**
	 * Per-service like and dislike state read from the stored file in onCreate, keyed by service
	 * id; an empty map is created when that file does not exist.
	 */
	Map<String, ApplicationVideoPalyerLikeDislikeConfig> likeDislikeConfigs = null;
	private LinearLayout controlsLayout;

	VideoViewExtn videoView = null;
	String serviceId, serviceName;
	private ThumbnailAdapter statsHelper = null;
	/**
	 * Working list assembled in onCreate from database, locked and bundled services; its final
	 * sorted order defines the play queue.
	 */
	private List<ServiceFragment> playableServices = new ArrayList<ServiceFragment>();
	/**
	 * Service id strings copied from playableServices after the final sort; this is the list the
	 * player indexes into.
	 */
	List downloadedServices = new ArrayList();
	/**
	 * Playback position saved by onPause and restored by onResume.
	 */
	private int savedPosition = 0;
	/**
	 * Cap read from config with a default of 4; the two bundled defaults are added only while the
	 * queue holds no more than this many entries.
	 */
	private int maxServices = 4;
	Map lockedServices = null;
	/**
	 * Locked-service configs read from a stored file, keyed by the name a video file carries
	 * before its .3gp extension.
	 */
	Map<String, ApplicationLockServicesConfig> lockServiceConfigs = null;

	/**
	 * Separate handlers let progress polling and control hiding be cancelled independently of each
	 * other.
	 */
	Handler progressHandler = new Handler();
	Handler hideHandler = new Handler();
	private boolean isReleased = false;
	
	/**
	 * One shared listener for close, the three section layouts and the like and dislike buttons.
	 */
	public OnClickListener controlClickListener = new PlayerActionClickListener(this); 

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		// Logs completion, switches the button to the replay image and shows both the share/like
		// bar and the control strip. The hide task is scheduled for 5000 ms later.
		Analytics.logEvent("VidComplete", serviceId,
				EngineUtils.getServerTime() + "",
				Container.PLAYER);
		videoView.setFocusable(false);
		playPauseButton
				.setImageResource(R.drawable.player_replay_btn);
		showControls();
		controlsLayout.setVisibility(View.VISIBLE);

		hideHandler.postDelayed(hideControlsRunnable, 5000);
	}

	/**
	 * Orders by weight from highest to lowest, because it subtracts the first weight from the
	 * second: compare(10, 3) returns -7, so 10 sorts first.
	 */
	final class AscendingRankComparator implements Comparator<ServiceFragment> {
		public AscendingRankComparator(VideoPlayer player) {
		}

		public int compare(ServiceFragment thisService, ServiceFragment otherService) {
			int weight1 = thisService.weight;
			int weight2 = otherService.weight;
			return weight2 - weight1;

		}

	}

	/**
	 * Orders by weight from lowest to highest: compare(10, 3) returns 7, so 3 sorts first.
	 */
	final class DescendingRankComparator implements Comparator<ServiceFragment> {
		public DescendingRankComparator(VideoPlayer player) {
		}

		public int compare(ServiceFragment thisService, ServiceFragment otherService) {
			int weight1 = thisService.weight;
			int weight2 = otherService.weight;
			return weight1 - weight2;

		}

	}

	/**
	 * Pauses and shows the share/like bar when playing, otherwise starts and hides it, logging
	 * position and duration as "position#duration". Pending hide callbacks are then cleared. The
	 * button image follows the state read after the change, so it shows pause only if start took
	 * effect.
	 */
	final void togglePlayback() {
		if (videoView.isPlaying()) {
			Analytics.logEventWithStatus("VidPause", serviceId,
					"" + EngineUtils.getServerTime(), Container.PLAYER,
					timeFormatter.formatTime(videoView.getCurrentPosition()) + "#"
							+ timeFormatter.formatTime(videoView.getDuration()));
			videoView.pause();
			showControls();
		} else {
			Analytics.logEventWithStatus("VidPlay", serviceId,
					"" + EngineUtils.getServerTime(), Container.PLAYER,
					timeFormatter.formatTime(videoView.getCurrentPosition()) + "#"
							+ timeFormatter.formatTime(videoView.getDuration()));
			videoView.start();
			hideControls();
		}
		hideHandler.removeCallbacksAndMessages(null);
		if (videoView.isPlaying()) {
			if (playPauseButton != null) {
				playPauseButton.setImageResource(R.drawable.player_icon_pause);
			}
		} else if (playPauseButton != null) {
			playPauseButton.setImageResource(R.drawable.player_icon_play);
		}
	}

	/**
	 * Shares the .3gp for the current serviceId from the external video folder; when that file
	 * does not exist, a short toast is shown instead.
	 */
	void shareVideo() {
		Analytics.logEvent("VidShare", serviceId,
				"" + EngineUtils.getServerTime(), Container.PLAYER);
		String videopath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + Common.getVideoFolder()
				+ serviceId + ".3gp";
		if (videopath != null) {
			if (new File(videopath).exists()) {
				Common.shareMedia(this, Uri.fromFile(new File(videopath)),
						serviceName, "video/*");
			} else {
				Toast.makeText(getApplicationContext(), "Unable to Share",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Moves to the next downloaded video, wrapping around to the first one.
	void playNextVideo() {
		if (downloadedServices != null && downloadedServices.size() > 0) {
			Log.i(logTag, "downloaded_arrayvalue :" + currentIndex
					+ "downloadedServices.size() :" + downloadedServices.size());
			// Wrap example: with 3 ids and currentIndex 2, the increment gives 3, which is out of
			// range, so index 0 is played.
			currentIndex++;
			if (currentIndex < downloadedServices.size()) {
				// togglePlayback runs before the switch, so the current video is paused if playing
				// and the button image is updated before playSelectedVideo starts the next id.
				togglePlayback();
				serviceId = (String) downloadedServices.get(currentIndex);
				playSelectedVideo();
			} else {
				currentIndex = 0;
				togglePlayback();
				serviceId = (String) downloadedServices.get(currentIndex);
				playSelectedVideo();
			}
			Analytics.logEvent("VidLoopPlay", serviceId,
					"" + EngineUtils.getServerTime(), Container.PLAYER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player);
		findViewById(R.id.player_rl);

		videoView = (VideoViewExtn) findViewById(R.id.videoPlayer);

		closeButton = (ImageView) findViewById(R.id.videoclose);
		closeButton.setOnClickListener(controlClickListener);

		controlsLayout = (LinearLayout) findViewById(R.id.mediacontrols_ll);

		playPauseButton = (ImageView) findViewById(R.id.playpause);

		totalTimeText = (TextView) findViewById(R.id.playertotaltime);

		remainingTimeText = (TextView) findViewById(R.id.playerexpiredtime);

		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		// This activity receives the seek bar callbacks, which stop and restart progress polling
		// around a drag.
		progressBar.setOnSeekBarChangeListener(this);

		volumeButton = (ImageView) findViewById(R.id.playervolume);

		shareLikeLayout = (RelativeLayout) findViewById(R.id.share_like_dilike_rl);
		shareLayout = (RelativeLayout) findViewById(R.id.playvideoshare_RL);
		
		viewVideosLayout = (RelativeLayout) findViewById(R.id.viewvideos_RL);
		viewVideosLayout.setOnClickListener(controlClickListener);
		viewRingtonesLayout = (RelativeLayout) findViewById(R.id.viewringtons_RL);
		viewRingtonesLayout.setOnClickListener(controlClickListener);
		viewWallpapersLayout = (RelativeLayout) findViewById(R.id.viewwallpapers_RL);
		viewWallpapersLayout.setOnClickListener(controlClickListener);
		likeLayout = (RelativeLayout) findViewById(R.id.like_RL);
		likeLayout.setOnClickListener(controlClickListener);
		dislikeLayout = (RelativeLayout) findViewById(R.id.dilike_RL);
		dislikeLayout.setOnClickListener(controlClickListener);

		timeFormatter = new TimeFormatter();

		Intent startingIntent = getIntent();
		// The selected id and name come from the starting intent; serviceId changes as the queue
		// advances, while initialServiceId keeps the first value.
		initialServiceId = startingIntent
				.getStringExtra("selected_serviceid");
		serviceId = initialServiceId;
		serviceName = startingIntent
				.getStringExtra("selected_service_name");
		dbHelper = new EngineHelper(getApplicationContext());

		// Columns requested from the SERVICES table; each returned row is cast to ServiceFragment
		// below.
		List requiredCols = new ArrayList();
		requiredCols.add("SERVICE_TYPE_ID");
		requiredCols.add("SERVICE_NAME");
		requiredCols.add("GENRE");
		requiredCols.add("SERVICE_ID_NAME");
		requiredCols.add("PRICECATEGORY_VALUE");
		requiredCols.add("PDR_ID1");
		requiredCols.add("VALIDFROM");
		requiredCols.add("VALIDTO");
		requiredCols.add("WEIGHT");
		requiredCols.add("DESCRIPTION");

		serviceList = dbHelper.queryEntries(
				"SERVICES", null, null,
				requiredCols);

		// Two bundled videos with the largest possible weights; playSelectedVideo maps their ids
		// to raw resources rather than files on external storage.
		ServiceFragment defaultService1 = new ServiceFragment();
		defaultService1.serviceName = "Queen_London_Thumakda";
		defaultService1.serviceTypeId = "1";
		defaultService1.serviceId = "SER_00001";
		defaultService1.weight = Integer.MAX_VALUE;
		defaultService1.description = "0.30s";
		ServiceFragment defaultService2 = new ServiceFragment();
		defaultService2.serviceName = "Kick_Jumme_Ki_Raat";
		defaultService2.serviceTypeId = "1";
		defaultService2.serviceId = "SER_00002";
		defaultService2.weight = (Integer.MAX_VALUE - 1);
		defaultService2.description = "0.27s";
		// Next insert position in playableServices, so qualifying services keep their database
		// order.
		int servicefragmentindex = 0;
		String moviespath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + Common.getVideoFolder();

		if (serviceList != null && serviceList.size() > 0) {
			for (int i = 0; i < serviceList.size(); i++) {
				ServiceFragment servicefragment = (ServiceFragment) serviceList
						.get(i);
				// Only service type 1 rows are checked for a local video file.
				if (servicefragment.serviceTypeId
						.equalsIgnoreCase("1")) {
					File f = new File(moviespath,
							servicefragment.serviceId
									+ ".3gp");
					Log.i(logTag, "file length" + f.length() / 1024 / 1024
							+ "service name :" + servicefragment.serviceId);

					// Minimum size in whole megabytes taken from config videoMinSizeMb; when it is
					// missing or not a number, 2 is used.
					double vdominsize =2.0;

					if (AppConfig.getInstance().videoMinSizeMb != null) {
						try {
							vdominsize = Double.parseDouble(AppConfig.getInstance().videoMinSizeMb);
							Log.i(logTag, "vdominsize from server :" + vdominsize);
						} catch (Exception e) {
							e.printStackTrace();
							vdominsize = 2;
						}
					} else {
						vdominsize = 2;
					}
					// Sizes use integer division. With the default minimum of 2, a 2,500,000-byte
					// file (2 after division) qualifies, while a 2,000,000-byte file (1) is
					// skipped.
					if (f.exists()
							&& (f.length() / 1024 / 1024 >= vdominsize)) {

						Log.i(logTag, "servicefragmentList "
								+ servicefragment.serviceId);
						playableServices.add(
								servicefragmentindex, servicefragment);
						servicefragmentindex = servicefragmentindex + 1;
					}

				}
			}
		}
		if (AppConfig.getInstance().debugEnabled){
			Log.i(logTag, "Before Sorting :");
			for (int i = 0; i < playableServices.size(); i++) {
				Log.i(logTag, playableServices.get(i).serviceId + " weight : "
					+ playableServices.get(i).weight);
		}
		}

		// Lowest weight first. The list is sorted again in the opposite order once all entries are
		// added, and Collections.sort is stable, so this order only decides ties there.
		if (playableServices != null) {
			Collections.sort(playableServices,
					new DescendingRankComparator(this));
		}

		if (AppConfig.getInstance().debugEnabled){
		Log.i(logTag, "After Sorting :");
		for (int i = 0; i < playableServices.size(); i++) {
			Log.i(logTag, playableServices.get(i).serviceId + " weight : "
					+ playableServices.get(i).weight);
		}

		}

		// Loads the locked-service map when its stored file exists; otherwise lockServiceConfigs
		// stays null and only the bundled ids count as known below.
		if (Common.fileExists(Muftapplication.getState().lockServicesPath)) {
			lockServiceConfigs = (HashMap<String, ApplicationLockServicesConfig>) Common
					.readObject(Muftapplication.getState().lockServicesPath);
			if (lockServiceConfigs != null) {
				for (String key : lockServiceConfigs.keySet()) {

					Log.i(logTag,
							"lockservicesHMap :"
									+ lockServiceConfigs.get(key).serviceIdName);

				}
			}
		}

		
		
		// Each name from getVideoFiles is compared to service ids and later turned back into a
		// path by appending .3gp.
		List<String> videofileslist = Common.getVideoFiles();

		if (videofileslist != null && videofileslist.size() > 0
				&& serviceList != null) {
			for (int k = 0; k < videofileslist.size(); k++) {
				String filename = (String) videofileslist.get(k);
				// Becomes true when the file matches a database service, a bundled id or a locked
				// id; only files left false can be deleted below.
				boolean fileFoundInList = false;

				int z = 0;
				for (z = 0; z < serviceList.size(); z++) {

					if (filename
							.equalsIgnoreCase(((ServiceFragment) serviceList
									.get(z)).serviceId)) {
						fileFoundInList = true;
						break;
					} 
					else {

						// With a non-empty lock map, a bundled or locked name ends the search at
						// the first row that does not match it. A locked file not yet queued is
						// then added to playableServices.
						if (lockServiceConfigs != null
								&& lockServiceConfigs.size() > 0) {
							if (filename
									.equalsIgnoreCase("SER_00001")
									|| filename
											.equalsIgnoreCase("SER_00002")
									|| lockServiceConfigs
											.containsKey(filename)) {

								Log.i(logTag,
										" servicename :" + filename);

								boolean inPlayableList = false;
								boolean inLockList = false;
								int index = 0;
								if (lockServiceConfigs
										.containsKey(filename)) {
									inLockList = true;
								} else {
									inLockList = false;
								}
								inPlayableList = false;
								// Each mismatch resets the flag and only a match breaks with true.
								// After the loop it is true only if the file is already queued.
								for (index = 0; index < playableServices.size(); index++) {
									Log.i(logTag,
											" servicefragmentList.get(i).serviceIdName :"
													+ playableServices.get(index).serviceId);
									if (filename
											.equalsIgnoreCase((playableServices
													.get(index)).serviceId)) {
										inPlayableList = true;
										break;
									} else {
										inPlayableList = false;
									}
								}
								if (inPlayableList == false
										&& inLockList == true) {
									Log.i(logTag,
											" iLockedexist servicename :"
													+ filename);
									// The queued entry takes name, type, id and weight from the
									// locked config, so its id is the config's serviceIdName
									// rather than the file name.
									ServiceFragment servicefragment = new ServiceFragment();
									servicefragment.serviceName = lockServiceConfigs
											.get(filename).serviceName;
									servicefragment.serviceTypeId =lockServiceConfigs
													.get(filename).serviceTypeId;
									servicefragment.serviceId = lockServiceConfigs
											.get(filename).serviceIdName;
									servicefragment.weight = lockServiceConfigs
											.get(filename).weight;

									playableServices
											.add(servicefragment);

								}

								fileFoundInList = true;
								break;

							} else {
								fileFoundInList = false;

							}
						} else {
							// Without a usable lock map, only the two bundled ids count as known
							// besides database matches.
							if (filename
									.equalsIgnoreCase("SER_00001")
									|| filename
											.equalsIgnoreCase("SER_00002")) {
								fileFoundInList = true;
								break;
							} else {
								fileFoundInList = false;

							}

						}

					}
				}

				// Time comes from the server when online and from getNtpTime otherwise, and is
				// compared against the fixed cutoff below.
				long now = 0;
				if (Common.isNetworkConnected(this) == true) {
					now = EngineUtils.getServerTime();
				} else {
					now = Common.getNtpTime();
				}
				// Fixed cutoff; until now exceeds it, unmatched files are kept.
				long downloadExpiryDate = Long
						.parseLong("3636876201");

				// Delete downloaded videos that match no known service once the download period has passed.
				if (Common.isNetworkConnected(this) == true
						&& Common.isStorageMounted() == true
						&& now > downloadExpiryDate
						&& serviceList != null && serviceList.size() > 0) {

					if (fileFoundInList == false) {
						String filepath = null;
						filepath = Environment.getExternalStorageDirectory()
								+ Common.getVideoFolder() + filename + ".3gp";

						File file = new File(filepath);

						// A failed delete is only logged and any exception is printed, so the loop
						// continues with the next file.
						try {
							if (file.exists()) {
								boolean deleted = false;

								deleted = file.delete();

								if (deleted) {

									Log.e("VideosFragments",
											"deleted video at" + filepath);
									Analytics
											.logEventWithStatus(
													"VideoDelete",
													filename + ".3gp",
													EngineUtils.getServerTime()
															+ "",
													Container.VIDEOS,
													"EXPIRED");

								} else {

									Log.e("VideosFragments",
											"Not deleted video at" + filepath);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}

		// parseInt throws NumberFormatException for a null or non-numeric value, which falls back
		// to 4.
		try {
			maxServices = Integer.parseInt(AppConfig
					.getInstance().maxServices);
		} catch (NumberFormatException e) {
			maxServices = 4;
		}

		// Bundled defaults are appended when the config value is absent, or when the queue holds
		// at most maxServices entries. With maxServices 4 and five queued videos they are left
		// out.
		if (AppConfig.getInstance().maxServices != null && playableServices!=null) {
			
			
			if (playableServices.size() <= maxServices) {
				playableServices.add(playableServices.size(),
						defaultService1);
				playableServices.add(playableServices.size(),
						defaultService2);
				
			}

		} else {
			playableServices.add(playableServices.size(),
					defaultService1);
			playableServices.add(playableServices.size(),
					defaultService2);
		}

		// Final order, highest weight first. Example: default1 (MAX_VALUE) against default2 gives
		// 1, so default1 leads; a video of weight 5 against default1 gives MAX_VALUE minus 5, so
		// it follows.
		Collections.sort(playableServices,
				new AscendingRankComparator(this));

		// Only the ids are kept; index i of downloadedServices matches entry i of the sorted list.
		for (int index = 0; index < playableServices.size(); index++) {
			downloadedServices.add(index, ((ServiceFragment) playableServices
					.get(index)).serviceId);
		}
		String videopath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + Common.getVideoFolder()
				+ serviceId + ".3gp";
		// currentIndex is searched only when the selected file exists and the queue is non-empty.
		// If the id is absent from the queue, the loop leaves currentIndex at the queue size, so
		// the next advance wraps to index 0.
		if (videopath != null && Common.videoFileExists(serviceId + ".3gp")
				&& downloadedServices != null && downloadedServices.size() > 0) {

			for (currentIndex = 0; currentIndex < downloadedServices.size(); currentIndex++) {
				if (((String) downloadedServices.get(currentIndex))
						.equalsIgnoreCase(serviceId)) {
					break;
				}

			}
		Log.i(logTag, "downloaded_arrayvalue :" + currentIndex);
		}
		// Starts the video chosen by the intent, whether or not it was found in the queue.
		playSelectedVideo();
		
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				wakeLockTag);

		// With reference counting, each acquire needs its own release; onPause releases once when
		// the lock is held.
		wakeLock.setReferenceCounted(true);
		
		// Like and dislike backgrounds show the stored state for the selected service. With no
		// stored file, an empty map is created instead.
		if(Common.fileExists(Muftapplication.getState().videoPlayerLikeDislikePath)){
			 likeDislikeConfigs = (HashMap<String,ApplicationVideoPalyerLikeDislikeConfig>)Common.readObject(Muftapplication.getState().videoPlayerLikeDislikePath);
			
			if(likeDislikeConfigs!= null ){
				if(likeDislikeConfigs.containsKey(serviceId)){
					if(likeDislikeConfigs.get(serviceId).isLike){
						likeLayout.setBackgroundResource(R.drawable.like_btn_selected);
					}else{
						likeLayout.setBackgroundResource(R.drawable.like_btn);
					}
					if(likeDislikeConfigs.get(serviceId).isDisLike){
						dislikeLayout.setBackgroundResource(R.drawable.dislike_btn_selected);
					}else{
						dislikeLayout.setBackgroundResource(R.drawable.dislike_btn);
					}
				}
		}
	}else if( likeDislikeConfigs == null) {
		likeDislikeConfigs = new HashMap<String, ApplicationVideoPalyerLikeDislikeConfig>();
	}
		
		playPauseButton.setOnClickListener(new PlayerClickListener(this));	
		volumeButton.setOnClickListener(new PlayerNoopClickListener(this));
		shareLayout.setOnClickListener(new ContinueClickListener(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down flips the control strip between visible and invisible and consumes the
		// event; every other action returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			if (controlsLayout != null) {
				if (controlsLayout.isShown()) {
					controlsLayout.setVisibility(View.INVISIBLE);
				} else {
					controlsLayout.setVisibility(View.VISIBLE);
				}
			}
			return true;
		}

		}
		return false;
	}

	/**
	 * Builds the URI for serviceId: the two bundled ids map to raw resources in the app package,
	 * and any other id maps to its .3gp path in the external video folder. It then starts playback
	 * and registers this activity for completion, error and touch events. Finally it resets the
	 * seek bar to a 0 to 100 scale and begins progress polling; exceptions are logged.
	 */
	final void playSelectedVideo() {
		try {
			Uri videoUri = null;

			if (serviceId != null) {
				if (serviceId.equalsIgnoreCase("SER_00001")) {

					videoUri = Uri.parse(("android.resource://" + getPackageName() + "/" + R.raw.queen_london_thumakda));

				} else if (serviceId.equalsIgnoreCase("SER_00002")) {

					videoUri = Uri.parse(("android.resource://" + getPackageName() + "/" + R.raw.kick_jumme_ki_raat));

				}

				else {
					String videopath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ Common.getVideoFolder()
							+ serviceId
							+ ".3gp";
					if (videopath != null) {
						videoUri = Uri.parse(videopath);

					}
				}
			}
			MediaController mController = new MediaController(this);
			
			videoView.setVideoUri(videoUri);
			
			videoView.start();
			videoView.setCompletionListener(this);
			videoView.setErrorListener(this);
			videoView.setOnTouchListener(this);

			// Progress is kept as a percentage of the duration, which onStopTrackingTouch converts
			// back into a seek position.
			progressBar.setProgress(0);
			progressBar.setMax(100);
			scheduleProgressUpdate();

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Periodic progress task posted on progressHandler; it is removed while the user drags the
	 * seek bar.
	 */
	private Runnable progressUpdater = new PlayerProgressUpdater(this);

	/**
	 * Posted on hideHandler after completion; togglePlayback clears it.
	 */
	private Runnable hideControlsRunnable = new HideControlsRunnable(this);

	/**
	 * Only the share/like bar is hidden here; the bottom control strip is toggled separately by
	 * touch.
	 */
	void hideControls() {
		shareLikeLayout.setVisibility(android.view.View.INVISIBLE);
	}

	void showControls() {
		shareLikeLayout.setVisibility(android.view.View.VISIBLE);
	}

	private void scheduleProgressUpdate() {
		// The first update runs 100 ms after scheduling.
		progressHandler.postDelayed(progressUpdater, 100);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		// Polling stops so updates do not move the thumb while it is being dragged.
		progressHandler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		progressHandler.removeCallbacks(progressUpdater);
		// Converts the percentage into a position in steps of 1000: a duration of 95500 gives 95,
		// progress 40 gives 38.0, truncated to 38 and multiplied back to 38000.
		int videoDuration = videoView.getDuration() / 1000;
		int videoPosition = (int) (videoDuration * (seekBar
				.getProgress() / 100.0)) * 1000;
		videoView.seekTo(videoPosition);
		scheduleProgressUpdate();
	}

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private String wakeLockTag = "VideoPlayerTag";

	/**
	 * Saves the position and pauses, ignoring any exception so the lifecycle call completes; the
	 * wake lock is released afterwards if held.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {

			if (videoView != null) {
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();

			}

		} catch (Exception e) {
		}

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Seeks to the saved position and starts playback. This also runs after onCreate, when
	 * savedPosition is still 0, restarting the chosen video from the beginning.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (videoView != null) {
				videoView.seekTo(savedPosition);
				videoView.start();

				playPauseButton
						.setImageResource(R.drawable.player_icon_pause);
				
				hideControls();
			}

		} catch (Exception e) {
		}

	}
}
