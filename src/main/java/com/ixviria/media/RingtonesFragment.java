/*
 * Shows a playable list of ringtone services. onCreateView, which the framework calls first,
 * inflates the list and its footers. onActivityCreated then reads the SERVICES table, keeps the
 * type 31 entries that are already valid, sorts them by weight, may append two built-in entries,
 * may delete stale files and sets the adapter. The later callbacks share that adapter: they stop
 * playback on pause, on view teardown and when the page is hidden, and clear the current row on
 * resume.
 */
package com.ixviria.media;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.ixviria.adapters.RingtoneListAdapter;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class RingtonesFragment.
 */
public final class RingtonesFragment extends Fragment {
	
	/** The ringtones. */
	private List<ServiceFragment> ringtones = new ArrayList<ServiceFragment>();

	/** The services. */
	private List<ServiceFragment> services;

	/** The adapter. */
	private RingtoneListAdapter adapter;

	/** The tag. */
	public String tag = "RingtonesFragment";

	/** The ringtones list. */
	private ListView ringtonesList;

	/** The footer view. */
	private RelativeLayout footerView;

	/** The footer view2. */
	private RelativeLayout footerView2;

	/** The ringtone tab type. */
	private int ringtoneTabType = 2;

	/** The preferences. */
	private SharedPreferences preferences;

	/** The service db. */
	private EngineHelper serviceDb;

	/**
	 * This limit decides whether the built-in ringtones are appended; onActivityCreated replaces
	 * it from the config and falls back to 4.
	 */
	private int maxRingtones = 4;

	public View.OnClickListener clickListener = new RingtonesClickListener(this);

	/**
	 * Delete expired ringtones.
	 */
	private void deleteExpiredRingtones() {
		// A ringtone file is kept when its name matches some service's serviceId, ignoring
		// case, or is one of the two built-in ids SER_00003 and SER_00004. Any other file is
		// deleted. Nothing happens when there are no files or services is null.
		List<String> filelist = Common.getRingtoneFiles();
		if (filelist != null && filelist.size() > 0) {
			if (services != null) {
				for (int j = 0; j < filelist.size(); j++) {
					boolean found = false;
					String ringtoneName = filelist.get(j);
					for (int i = 0; i < services.size(); i++) {
						if (ringtoneName
								.equalsIgnoreCase(services.get(i).serviceId)) {
							found = true;
							break;
						} else if (ringtoneName
								.equalsIgnoreCase("SER_00003")
								|| ringtoneName
								.equalsIgnoreCase("SER_00004"))
							found = true;

					}
					if (!found) {
						// The listed name is matched against serviceIds as it is; .mp3 is appended
						// only here, to build the path under the external storage root and the
						// ringtone folder.
						String fileName = Environment
								.getExternalStorageDirectory()
								+ Common.getRingtoneFolder()
								+ ringtoneName
								+ ".mp3";
						File file = new File(fileName);
						// A failed delete is only logged and the loop goes on, and any exception
						// is printed, so one bad file does not stop the rest.
						try {
							if (file.exists()) {
								if (file.delete()) {
									Log.e(tag, "deleted Ringtone at" + fileName);
									Analytics
											.logEventWithStatus(
													"RingtoneDelete",
													ringtoneName
															+ ".mp3",
															"" + EngineUtils.getServerTime(),
															Analytics.Container.RINGTONES,
															"EXPIRED");
								} else
									Log.e(tag, "Not deleted Ringtone at"
											+ fileName);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A view created again on the same fragment lists the ringtones anew.
		ringtones.clear();
		serviceDb = new EngineHelper(this.getActivity());
		// Columns read from the SERVICES table to fill each ServiceFragment.
		List<String> columns = new ArrayList();
		columns.add("SERVICE_TYPE_ID");
		columns.add("SERVICE_NAME");
		columns.add("GENRE");
		columns.add("SERVICE_ID_NAME");
		columns.add("PRICECATEGORY_VALUE");
		columns.add("PDR_ID1");
		columns.add("VALIDFROM");
		columns.add("WEIGHT");
		// The null checks below cover a null result: then only the built-in entries can be listed
		// and no files are deleted.
		services = (List<ServiceFragment>) serviceDb.queryEntries("SERVICES", null, null, columns);
		// Server time comes from the engine when online and from NTP otherwise; it decides which
		// services are valid and whether old files are cleared.
		long serverTime = 0L;
		if (Common.isNetworkConnected(this.getActivity().getApplicationContext()))
			serverTime = EngineUtils.getServerTime();
		else
			serverTime = Common.getNtpTime();

		if ((services != null) && (services.size() > 0)) {
			for (int i = 0; i < services.size(); i++) {
				ServiceFragment service = services.get(i);
				// Only type 31 entries whose validFrom is at or before the server time are listed;
				// for example, validFrom 1000 with a serverTime of 999 is skipped until a later
				// load.
				if (service.serviceTypeId
						.equalsIgnoreCase("31")
						&& serverTime >= service.validFrom) {
					ringtones.add(service);
				}
			}
		}
		
		
		if (AppConfig.getInstance().debugEnabled) {
			//Logging before sorting.
			Log.e("ring serviceorder", "Before Sorting :");
			for (int i = 0; i < ringtones.size(); i++) {
				Log.e("serviceorder", ringtones.get(i).serviceId + " weight : "
						+ ringtones.get(i).weight);
			}
		}
		
		//Sorting the services based on weight. Highest number goes first.
		if (ringtones != null) {
			// The comparator puts the highest weight first, so weights 5, 9, 7 become 9, 7, 5.
			Collections.sort(ringtones, new ServiceWeightComparator(this));
		}
		
		if (AppConfig.getInstance().debugEnabled) {
			//Logging after sorting.
			Log.e("ring serviceorder", "After Sorting :");
			for (int i = 0; i < ringtones.size(); i++) {
				Log.e("serviceorder", ringtones.get(i).serviceId + " weight : "
						+ ringtones.get(i).weight);
			}
		}
		
		
		// The two built-in entries are appended after sorting, so they land at the end of the list
		// despite their top weights.
		ServiceFragment chaarkadamService = new ServiceFragment();
		chaarkadamService.serviceName = "ChaarKadam";
		chaarkadamService.serviceTypeId = "31";
		chaarkadamService.serviceId = "SER_00003";
		chaarkadamService.weight = Integer.MAX_VALUE;

		ServiceFragment manwaLaageService = new ServiceFragment();
		manwaLaageService.serviceName = "ManwaLaage";
		manwaLaageService.serviceTypeId = "31";
		manwaLaageService.serviceId = "SER_00004";
		manwaLaageService.weight = (Integer.MAX_VALUE - 1);

		try {
			// A null or non-numeric config value throws NumberFormatException, and the limit falls
			// back to 4.
			maxRingtones = Integer.parseInt(AppConfig.getInstance().maxRingtoneCount);
		} catch (NumberFormatException e) {
			maxRingtones = 4;
		}
		// When a count is set, the built-ins are added only if the sorted list holds at most
		// maxRingtones entries: 3 entries with a max of 4 gives 5 rows, and 5 entries with a max
		// of 4 gives 5 rows with no built-ins. When no count is set, they are always added.
		if (AppConfig.getInstance().maxRingtoneCount != null && ringtones != null) {
			if (ringtones.size() <= maxRingtones) {
				ringtones.add(chaarkadamService);
				ringtones.add(manwaLaageService);
			}
		} else {
			ringtones.add(chaarkadamService);
			ringtones.add(manwaLaageService);
		}
		
		// Expiry date of Ringtone songs
		long expiryTime = Long.parseLong("3636876201");
		// Stale files are removed only when online, with storage mounted, past the fixed time
		// constant and with a non-empty service list, so an empty query result never clears the
		// folder.
		if (Common.isNetworkConnected(getActivity().getApplicationContext())&& Common.isStorageMounted()
				&& serverTime > expiryTime) {
			if (services != null && services.size() > 0)
				deleteExpiredRingtones();
		}

		// The adapter is built only while the fragment is attached to an activity, and it is set
		// on the list that onCreateView created.
		if (this.getActivity() != null) {
			adapter = new RingtoneListAdapter(this.getActivity(), ringtones);
			if (ringtonesList != null)
				ringtonesList.setAdapter(adapter);
		}

		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.ringtones_fragment, container, false);
		ringtonesList = (ListView) root.findViewById(R.id.ringtoneslist);

		LayoutInflater layoutInflater = (LayoutInflater) this.getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.footerview, null,
				false);

		ringtonesList.addFooterView(customView);

		this.footerView = (RelativeLayout) customView
				.findViewById(R.id.footerLL);
		footerView.setOnClickListener(clickListener);
		this.footerView2 = (RelativeLayout) root.findViewById(R.id.footerLL2);
		footerView2.setOnClickListener(clickListener);
		
		// surveycomplete
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		String value = preferences.getString(
				"SURVEYCOMPLETED", null);
		// The talk time footer hides once the stored SURVEYCOMPLETED flag equals true, ignoring
		// case; a missing flag keeps it visible.
		if (value != null && value.equalsIgnoreCase("true"))
			footerView2.setVisibility(View.GONE);
		else
			footerView2.setVisibility(View.VISIBLE);

		return root;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Playback stops before the view is torn down, so no sound outlives the list.
		adapter.stopPlayback();
		super.onDestroyView();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		adapter.stopPlayback();
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		// Setting listPos to -1 and refreshing redraws the rows with no current position, after
		// onPause has stopped playback.
		adapter.listPos=-1;
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This acts only when the view exists and the adapter has been built. When the pager hides
		// this page, playback stops and the current row is cleared, as on resume.
		if (this.getView() != null) {
			if (!isVisibleToUser) {
				if (adapter != null) {
					adapter.stopPlayback();
					adapter.listPos=-1;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
