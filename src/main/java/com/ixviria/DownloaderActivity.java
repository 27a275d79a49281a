package com.ixviria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ellavik.android.engine.data.model.Access;
import com.ellavik.android.engine.data.model.EsgFragment;
import com.ellavik.android.engine.data.model.PreviewData;
import com.ellavik.android.engine.data.model.Service;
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
		activity.services = activity.dataHelper.query("SERVICES", null, null, serviceColumns);
		Service firstItem = new Service();
		firstItem.name = "Hawaizaada declared tax free in UP";
		firstItem.serviceTypeId = "1";
		Service secondItem = new Service();
		secondItem.name = "Gajodhar kahein kab tak sahe";
		secondItem.serviceTypeId = "1";
		activity.displayList.add(firstItem);
		activity.displayList.add(secondItem);
		long now = EngineUtils.currentTime();
		for (int i = 0; i < activity.services.size(); i++) {
			Service service = (Service) activity.services.get(i);
			if (now < service.validFrom && service.serviceTypeId.equalsIgnoreCase("1")) {
				activity.displayList.add(service);
			}
		}
		List previewColumns = new ArrayList();
		previewColumns.add("PDR_ID");
		previewColumns.add("PDR_ID_NAME");
		previewColumns.add("PICTUREURI");
		activity.previewData = activity.dataHelper.query("PREVIEW_DATA", null, null, previewColumns);
		List accessColumns = new ArrayList();
		accessColumns.add("ACCESS_ID_NAME");
		accessColumns.add("SCHEDULE_REFERENCE_ID");
		accessColumns.add("SERVICE_REFERENCE_ID");
		accessColumns.add("ACCESS_SERVICEURL");
		accessColumns.add("ACCESS_TYPE");
		accessColumns.add("ACCESS_TYPE_ID");
		activity.accessList = activity.dataHelper.query("ACCESS", null, null, accessColumns);
		activity.previewUrls = new HashMap();
		if (activity.services != null && activity.services.size() > 0) {
			for (EsgFragment serviceFragment : (List<EsgFragment>) activity.services) {
				Service service = (Service) serviceFragment;
				for (EsgFragment previewFragment : (List<EsgFragment>) activity.previewData) {
					PreviewData preview = (PreviewData) previewFragment;
					if (service.previewDataId.equals(preview.id)) {
						activity.previewUrls.put(service.serviceId, preview.pictureUri);
					}
				}
			}
		}
		ArrayList accessUrls = new ArrayList();
		List downloads = new ArrayList();
		if (activity.accessList != null && activity.accessList.size() > 0) {
			for (int i = 0; i < activity.accessList.size(); i++) {
				Access access = (Access) activity.accessList.get(i);
				if (access.accessTypeId == 200) {
					accessUrls.add(EngineUtils.decodeUrl(access.serviceUrl));
					DownloadList download = new DownloadList();
					download.mAccessurl = EngineUtils.decodeUrl(access.serviceUrl);
					download.mAccessId = access.accessId;
					download.mServiceId = access.serviceReferenceId;
					downloads.add(download);
					Log.i("VideosFragment", EngineUtils.decodeUrl(access.serviceUrl));
					Log.i("VideosFragment", access.accessType);
					Log.i("VideosFragment", "" + access.accessTypeId);
				}
			}
		}
		if (activity.accessList != null && activity.accessList.size() > 0) {
			Common.setDownloadList(downloads);
			Common.currentDownloadIndex = -1;
			Common.startDownloads(activity.context, false);
		}
	}
}
