package com.ixviria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.DownloadList;
import com.platform.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloaderActivity extends Activity {

	public DmRequestManager engineHelper = null;

	Context context;
	List services;
	List accessList;
	List displayList = new ArrayList();
	List previewData;
	HashMap previewUrls;
	private List pendingList = null;

	EngineHelper dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		engineHelper = new DmRequestManager(DownloaderActivity.this);
		moveTaskToBack(true);
		engineHelper.requestTimeStamp(new TimeStampListener(DownloaderActivity.this));
		super.onCreate(savedInstanceState);
	}

	// Reads services, preview data and access entries from the local store
	// and hands the downloadable access URLs over to Common.
	static void loadDownloads(DownloaderActivity activity) {
		activity.dataHelper = new EngineHelper(activity);
		List serviceColumns = new ArrayList();
		serviceColumns.add("SERVICE_TYPE_ID");
		serviceColumns.add("SERVICE_NAME");
		serviceColumns.add("GENRE");
		serviceColumns.add("SERVICE_ID_NAME");
		serviceColumns.add("PRICECATEGORY_VALUE");
		serviceColumns.add("PDR_ID1");
		serviceColumns.add("VALIDFROM");
		activity.services = activity.dataHelper.queryEntries("SERVICES", null, null, serviceColumns);
		ServiceFragment firstItem = new ServiceFragment();
		firstItem.serviceName = "Hawaizaada declared tax free in UP";
		firstItem.serviceTypeId = "1";
		ServiceFragment secondItem = new ServiceFragment();
		secondItem.serviceName = "Gajodhar kahein kab tak sahe";
		secondItem.serviceTypeId = "1";
		activity.displayList.add(firstItem);
		activity.displayList.add(secondItem);
		long now = EngineUtils.getServerTime();
		for (int i = 0; i < activity.services.size(); i++) {
			ServiceFragment service = (ServiceFragment) activity.services.get(i);
			if (now < service.validFrom && service.serviceTypeId.equalsIgnoreCase("1")) {
				activity.displayList.add(service);
			}
		}
		List previewColumns = new ArrayList();
		previewColumns.add("PDR_ID");
		previewColumns.add("PDR_ID_NAME");
		previewColumns.add("PICTUREURI");
		activity.previewData = activity.dataHelper.queryEntries("PREVIEW_DATA", null, null, previewColumns);
		List accessColumns = new ArrayList();
		accessColumns.add("ACCESS_ID_NAME");
		accessColumns.add("SCHEDULE_REFERENCE_ID");
		accessColumns.add("SERVICE_REFERENCE_ID");
		accessColumns.add("ACCESS_SERVICEURL");
		accessColumns.add("ACCESS_TYPE");
		accessColumns.add("ACCESS_TYPE_ID");
		activity.accessList = activity.dataHelper.queryEntries("ACCESS", null, null, accessColumns);
		activity.previewUrls = new HashMap();
		if (activity.services != null && activity.services.size() > 0) {
			for (BaseRecord serviceFragment : (List<BaseRecord>) activity.services) {
				ServiceFragment service = (ServiceFragment) serviceFragment;
				for (BaseRecord previewFragment : (List<BaseRecord>) activity.previewData) {
					PreviewDataFragment preview = (PreviewDataFragment) previewFragment;
					if (service.pdrId.equals(preview.id)) {
						activity.previewUrls.put(service.serviceId, preview.pictureUri);
					}
				}
			}
		}
		ArrayList accessUrls = new ArrayList();
		List downloads = new ArrayList();
		if (activity.accessList != null && activity.accessList.size() > 0) {
			for (int i = 0; i < activity.accessList.size(); i++) {
				AccessFragment access = (AccessFragment) activity.accessList.get(i);
				if (access.currentType == 200) {
					accessUrls.add(EngineUtils.decodeString(access.currentUrl));
					DownloadList download = new DownloadList();
					download.mAccessurl = EngineUtils.decodeString(access.currentUrl);
					download.mAccessId = access.id;
					download.mServiceId = access.serviceRef;
					downloads.add(download);
					Log.i("VideosFragment", EngineUtils.decodeString(access.currentUrl));
					Log.i("VideosFragment", access.deliveryMethod);
					Log.i("VideosFragment", "" + access.currentType);
				}
			}
		}
		if (activity.accessList != null && activity.accessList.size() > 0) {
			Common.setDownloadList(downloads);
			Common.downloadingPosition = -1;
			Common.downloadNextVideo(activity.context, false);
		}
	}
}
