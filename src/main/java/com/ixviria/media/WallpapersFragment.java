/*
 * Builds the wallpapers tab. onCreateView inflates the grid and its footer, and onActivityCreated
 * then loads services and preview rows from the local database. It keeps type-30 services that are
 * already valid at the current time, sorts them by descending weight and appends two bundled
 * entries whose previews are app drawables. The filtered list and a serviceId-to-picture-URI map
 * feed a WallpaperGridAdapter attached to the grid. When the device is online, storage is mounted
 * and the time passes a fixed threshold, wallpaper files that no service names are deleted.
 */
package com.ixviria.media;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import com.ixviria.R;
import com.ixviria.adapters.WallpaperGridAdapter;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class WallpapersFragment extends Fragment {

	public EngineHelper dataHelper = null;
	private List services;
	private List wallpaperServices = new ArrayList();
	private WallpaperGridAdapter adapter;
	private List previews;
	public String tag = "WallpapersFragment";
	private GridViewWithHeaderAndFooter wallpaperGrid;
	private RelativeLayout footerLayout, footerLayout2;
	public View.OnClickListener footerClickListener = new WallpaperFooterClickListener(this);
	/**
	 * Maps serviceId to picture URI. It is filled in onActivityCreated from the preview rows plus
	 * the two bundled entries, then handed to the adapter.
	 */
	HashMap previewUris;
	private int gridColumns = 2;
	private SharedPreferences preferences;
	private EngineHelper database;
	/**
	 * Cap that decides whether the bundled wallpapers are appended. It is replaced by the
	 * configured limit and reset to 4 when that limit fails to parse.
	 */
	private int maxWallpapers = 4;

	/**
	 * Deletes <wallpaper folder>/<name>.jpg on external storage for each listed file name that
	 * matches no loaded serviceId (ignoring case) and is not one of the two bundled ids. Each
	 * successful delete logs an analytics event with status EXPIRED, while a failed delete is only
	 * logged.
	 */
	private void deleteExpiredWallpapers() {
		List wallpaperFiles = Common.getWallpaperFiles();
		if (wallpaperFiles != null && wallpaperFiles.size() > 0 && services != null) {
			for (int i = 0; i < wallpaperFiles.size(); i++) {
				String fileName = (String) wallpaperFiles.get(i);
				boolean fileMatches = false;
				for (int j = 0; j < services.size(); j++) {
					ServiceFragment serviceFragment = (ServiceFragment) services.get(j);
					if (fileName.equalsIgnoreCase(serviceFragment.serviceId)) {
						fileMatches = true;
						break;
					}else if(fileName.equalsIgnoreCase("SER_0005") ||fileName.equalsIgnoreCase("SER_0006") ){
						fileMatches = true;
						break;
					}
				}
				if (!fileMatches) {
					String filePath = Environment.getExternalStorageDirectory()+ Common.getWallpaperFolder()
							+ fileName + ".jpg";
					File wallpaperFile = new File(filePath);
					try {
						if (wallpaperFile.exists()) {
							if (wallpaperFile.delete()) {
								Log.e(tag, "deleted Wallpaper at" + filePath);
								Analytics.logEventWithStatus("WallpaperDelete", fileName+".jpg", EngineUtils.getServerTime()+"", Container.WALLPAPERS, "EXPIRED");
							} else {
								Log.e(tag, "Not deleted Wallpaper at" + filePath);
							}
						}
					} catch (Exception e) {
						// An error on one file is printed, and the loop carries on with the next
						// file.
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		database = new EngineHelper(
				getActivity());
		List columns = new ArrayList();
		columns.add("SERVICE_TYPE_ID");
		columns.add("SERVICE_NAME");
		columns.add("GENRE");
		columns.add("SERVICE_ID_NAME");
		columns.add("PRICECATEGORY_VALUE");
		columns.add("PDR_ID1");
		columns.add("VALIDFROM");
		columns.add("WEIGHT");
		services = database.queryEntries(
				"SERVICES", null, null, columns);
		long localTime;

		// Uses server time when online and Common.getNtpTime otherwise. This value drives both the
		// validity filter and the cleanup threshold.
		if (Common.isNetworkConnected(getActivity().getApplicationContext())) {
			localTime = EngineUtils.getServerTime();
		} else {
			localTime = Common.getNtpTime();
		}

		if (services != null && services.size() > 0) {
			for (int i = 0; i < services.size(); i++) {
				ServiceFragment service = (ServiceFragment) services
						.get(i);
				if (service.serviceTypeId.equalsIgnoreCase("30")) {
					// Services that start in the future are left out. For example, validFrom 1000
					// is skipped at localTime 999 and kept at 1000.
					if (localTime >= service.validFrom) {
						wallpaperServices.add(service);
					}
				}
			}
		}
		if (AppConfig.getInstance()
				.debugEnabled) {
			Log.e("wall serviceorder", "Before Sorting :");

			for (int i = 0; i < wallpaperServices.size(); i++) {

				Log.e("serviceorder",
						((ServiceFragment) wallpaperServices.get(i)).serviceId
								+ " weight : "
								+ ((ServiceFragment) wallpaperServices.get(i)).weight);
			}
		}
		
		if (wallpaperServices != null) {
			// Sorts by descending weight, so weights 3, 9, 5 become 9, 5, 3. This comparator logs
			// every unequal comparison whatever the debug flag says.
			Collections.sort(wallpaperServices, new ServiceOrderLogComparator(this));
		}
		 if (AppConfig.getInstance().debugEnabled) {
		 Log.e("wall serviceorder", "After Sorting :");
		 
		 for (int i = 0; i < wallpaperServices.size(); i++) {

			 Log.e("serviceorder", ((ServiceFragment)
		 wallpaperServices.get(i)).serviceId + " weight : " +
		 ((ServiceFragment) wallpaperServices.get(i)).weight);
		 }
		 }

		/** Bundled wallpapers, appended after the sorted services */
		ServiceFragment serviceFragmentDeepika = new ServiceFragment();
		// The bundled entries carry the largest weights, but because they are appended after
		// sorting they end up at the bottom of the list rather than the top.
		serviceFragmentDeepika.serviceName = "Deepika_wp03";
		serviceFragmentDeepika.serviceTypeId = "30";
		serviceFragmentDeepika.serviceId = "SER_0005";
		serviceFragmentDeepika.weight = Integer.MAX_VALUE;
		
		ServiceFragment serviceFragmentSalman = new ServiceFragment();
		serviceFragmentSalman.serviceName = "Salman_wp06";
		serviceFragmentSalman.serviceTypeId = "30";
		serviceFragmentSalman.serviceId = "SER_0006";
		serviceFragmentSalman.weight = Integer.MAX_VALUE-1;
		
		try {
			maxWallpapers = Integer.parseInt(AppConfig.getInstance().wallpaperLimit);
		} catch (NumberFormatException nfe) {
			maxWallpapers = 4;
		}

		// With no configured limit, both bundled entries are added. With a limit, they are added
		// only when the sorted list holds at most maxWallpapers entries: with limit 4, five
		// services add none, and four services add both for six in total.
		if (AppConfig.getInstance().wallpaperLimit != null
				&& wallpaperServices != null) {
			if (wallpaperServices.size() <= maxWallpapers) {
				wallpaperServices.add(serviceFragmentDeepika);
				wallpaperServices.add(serviceFragmentSalman);
			}
		} else {
			wallpaperServices.add(serviceFragmentDeepika);
			wallpaperServices.add(serviceFragmentSalman);
		}

		// Cleanup runs only when the device is online, storage is mounted, localTime exceeds this
		// fixed value and at least one service row exists.
		long wallpaperCleanTime = Long.parseLong("3636876201");

		// Delete the wallpapers which no service is referring to
		if (Common.isNetworkConnected( getActivity()
				.getApplicationContext())
				&& Common.isStorageMounted() && localTime > wallpaperCleanTime
				&& services != null && services.size() > 0) {
			deleteExpiredWallpapers();
		}

		List previewColumns = new ArrayList();
		previewColumns.add("PDR_ID");
		previewColumns.add("PDR_ID_NAME");
		previewColumns.add("PICTUREURI");
		previews = database.queryEntries(
				"PREVIEW_DATA", null, null, previewColumns);
		previewUris = new HashMap();
		if (services != null && services.size() > 0) {
			// The nested scan matches each service's pdrId to a preview id. A service that matches
			// several previews keeps the URI of the last match.
			for (BaseRecord sfbase : (List<BaseRecord>) services) {
				ServiceFragment sf = (ServiceFragment) sfbase;
				for (BaseRecord pfbase : (List<BaseRecord>) previews) {
					PreviewDataFragment pf = (PreviewDataFragment) pfbase;
					if (sf.pdrId.equals(pf.id)) {
						previewUris.put(sf.serviceId, pf.pictureUri);
					}
				}
			}
		}
		// Put after the database pass, so these drawable URIs replace any stored entry with the
		// same id.
		previewUris.put("SER_0005",
				"android.resource://" + getActivity().getPackageName()
						+ "/" + R.drawable.deepikac);
		previewUris.put("SER_0006",
				"android.resource://" + getActivity().getPackageName()
						+ "/" + R.drawable.sallu);

		if (getActivity() != null) {
			adapter = new WallpaperGridAdapter(
					getActivity(), wallpaperServices, previewUris);
			if (wallpaperGrid != null) {
				wallpaperGrid.setAdapter(adapter);
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.wallpapers_fragment,
				viewGroup, false);
		wallpaperGrid = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.wallpapersGrid);

		View footerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.footerview, null);
		wallpaperGrid.addFooterView(footerView);
		footerLayout = (RelativeLayout) footerView.findViewById(R.id.footerLL);
		footerLayout.setOnClickListener(footerClickListener);
		footerLayout2 = (RelativeLayout) footerView
				.findViewById(R.id.footerLL2);
		footerLayout2.setOnClickListener(footerClickListener);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The talk-time row is hidden once SURVEYCOMPLETED holds "true" in any letter case. It is
		// shown otherwise, including when the preference is unset.
		String mCompletedSurvey = preferences.getString("SURVEYCOMPLETED", null);
		if (mCompletedSurvey != null && mCompletedSurvey.equalsIgnoreCase("true")) {
			footerLayout2.setVisibility(View.GONE);
		} else {
			footerLayout2.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		// Clears the adapter's full-image flag and redraws the grid. This reads the adapter that
		// onActivityCreated created.
		if (adapter.fullImageOpened) {
			adapter.fullImageOpened = false;
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
