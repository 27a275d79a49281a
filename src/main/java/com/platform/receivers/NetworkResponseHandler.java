package com.platform.receivers;

import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.data.responses.PromoChannel;
import com.ellavik.android.engine.data.responses.PromoGroup;
import com.ellavik.android.engine.data.responses.RecommendationData;
import com.ellavik.android.engine.listeners.TimeStampListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.DownloadList;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Callback for the timestamp request. It stores the server timestamp, filters and orders services,
 * and matches access URLs to them. It then starts video downloads, or ringtone downloads when
 * there are no videos. All list state lives on the receiver.
 */
final class NetworkResponseHandler implements TimeStampListener {
    final DownloadServiceReceiver receiver;

    NetworkResponseHandler(DownloadServiceReceiver downloadservicereceiver) {
        super();
        receiver = downloadservicereceiver;
    }

    @Override
    public final void onStatus(List recommendationdata, AccountResponse accountresponse, int i, HashMap hashmap, int j, boolean flag) {
        // obj is reused as the parsed Long, an Analytics container, a DownloadList and a HashMap.
        // Each cast relies on the latest assignment.
        Object obj;
        Log.d("DownloadService", (new StringBuilder()).append("networkheader").append(hashmap).toString());
        Log.d("DownloadService", (new StringBuilder()).append("status").append(j).append(",").append(flag).toString());
        if (hashmap != null) {
            Log.d("DownloadService", (new StringBuilder()).append("timesatmp").append((String) hashmap.get("timestamp")).toString());
            // A missing or non-numeric "timestamp" value reads as 0.
            obj = EngineUtils.parseToLong((String) hashmap.get("timestamp"));
            // Unless isAllowedMsisdn equals "true" (any case), a missing value included, the run
            // logs "INVALID USER", posts saved events and stops before any download.
            if (!"true".equalsIgnoreCase((String) hashmap.get("isAllowedMsisdn"))) {
                obj = Analytics.Container.DOWNLOAD;
                Analytics.logAndSaveEvent("Download Failed", "Download", (new StringBuilder()).append("").append(EngineUtils.getServerTime()).toString(), ((Analytics.Container) (obj)), "INVALID USER");
                Analytics.postSavedEvents(receiver.context);
                return;
            }
            AppConfig.getInstance().notAllowedMsisdnMsg = (String) hashmap.get("notAllowedMsisdnMsg");
            Log.d("DownloadService", (new StringBuilder()).append("timesatmp long value").append(((Long) (obj)).longValue()).toString());
            // Kept in AppConfig and in preferences under "TimeStamp".
            AppConfig.getInstance().timeStamp = ((Long) (obj)).longValue();
            com.platform.utils.PrefsHelper.putLong(receiver.context, "TimeStamp", ((Long) (obj)).longValue());
        }
        Log.d("DownloadService", "networkheader null");
        // When flag is false, only the header values above are recorded; the download work runs
        // only when flag is true.
        if (!flag) return;
        Log.d("DownloadService", "network response completed");
        // With no headers on network type 1, the run is logged as "NO HEADER INFO" and stops. On
        // other network types it continues without a timestamp update.
        if (hashmap == null && Common.getNetworkType(receiver.context) == 1) {
            Analytics.logAndSaveEvent("Download Failed", "Download", (new StringBuilder()).append("").append(EngineUtils.getServerTime()).toString(), Analytics.Container.DOWNLOAD, "NO HEADER INFO");
            Analytics.postSavedEvents(receiver.context);
            return;
        }
        Log.d("DownloadService", "network header available");
        // Cached so RecommendationThread can read it.
        if (recommendationdata != null)AppConfig.getInstance().cache.put("recommendationData", recommendationdata);
        if (AppConfig.getInstance().notifyDate != null) {
            com.platform.utils.PrefsHelper.putString(receiver.context, "NotifyDate", AppConfig.getInstance().notifyDate);
            com.platform.utils.PrefsHelper.putString(receiver.context, "NotifyTime", AppConfig.getInstance().notifyTime);
        }
        if (AppConfig.getInstance().videoMinSizeMb != null) com.platform.utils.PrefsHelper.putString(receiver.context, "videominsize", AppConfig.getInstance().videoMinSizeMb);
        if (accountresponse != null && accountresponse.userId != null) {
            AppConfig.getInstance().msisdn = accountresponse.userId;
            if (accountresponse.userId.length() == 10) AppConfig.getInstance().msisdn = (new StringBuilder()).append("91").append(accountresponse.userId).toString();
            TelephonyManager telephonyManager = (TelephonyManager) receiver.getSystemService("phone");
            try {
                HashMap subscriberInfo = new HashMap();
                subscriberInfo.put("MSISDN", accountresponse.userId);
                subscriberInfo.put("IMSI", telephonyManager.getSubscriberId());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Uses the server timestamp when connected, otherwise Common.getNtpTime().
        if (Common.isNetworkConnected(receiver)) Muftapplication.getState().currentTime = AppConfig.getInstance().timeStamp;
        else Muftapplication.getState().currentTime = Common.getNtpTime();
        // The thread writes this run's "promoData" to the shared cache before the read below.
        RecommendationThread recommendationThread = new RecommendationThread(receiver);
        recommendationThread.start();
        try {
            recommendationThread.join();
        } catch (InterruptedException e) {
        }

        //get the channels ixviria
        recommendationdata = new ArrayList<String>();
        recommendationdata.add("SERVICE_TYPE_ID");
        recommendationdata.add("SERVICE_NAME");
        recommendationdata.add("GENRE");
        recommendationdata.add("SERVICE_ID_NAME");
        recommendationdata.add("PRICECATEGORY_VALUE");
        recommendationdata.add("PDR_ID1");
        recommendationdata.add("VALIDFROM");
        recommendationdata.add("WEIGHT");

        receiver.services = receiver.database.queryEntries("SERVICES", null, null, recommendationdata);
        List promoChannels = null;
        RecommendationData recommendationData;
        recommendationData = (RecommendationData) AppConfig.getInstance().cache.get("promoData");
        //Getting promo data ixviria
        if (recommendationData != null && recommendationData.promoGroups != null) {
            Log.e("DownloadService", (new StringBuilder()).append("promodata size").append(recommendationData.promoGroups.size()).toString());
            // The channels of every promo group together filter the services.
            promoChannels = new ArrayList();
            for (Iterator iterator2 = recommendationData.promoGroups.iterator(); iterator2.hasNext();) {
                PromoGroup promoRecord = (PromoGroup) iterator2.next();
                promoChannels.addAll(promoRecord.channels);
                for (int l = 0; l < promoChannels.size(); l++)
                    Log.e("DownloadService", (new StringBuilder()).append("promo channel ser id").append(((PromoChannel) promoChannels.get(l)).serviceId).toString());

            }

        }
        //set static channels ixviria
        ServiceFragment inTheaters = new ServiceFragment();
        // The fixed ids SER_00001 and SER_00002 are always in sortedServices, so access rows with
        // those reference ids match even without a database service.
        inTheaters.serviceName = "Queen_London_Thumakda";
        inTheaters.serviceTypeId = "1";
        inTheaters.serviceId = "SER_00001";

        ServiceFragment upCommingVideos = new ServiceFragment();
        upCommingVideos.serviceName = "Kick_Jumme_Ki_Raat";
        upCommingVideos.serviceTypeId = "1";
        upCommingVideos.serviceId = "SER_00002";

        receiver.sortedServices.add(inTheaters);
        receiver.sortedServices.add(upCommingVideos);

        int k;
        long l1;
        // Server time is compared against each service's validFrom.
        l1 = EngineUtils.getServerTime();

        if (receiver.services != null && receiver.services.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("service list size").append(receiver.services.size()).toString());
            for (int i1 = 0; i1 < receiver.services.size(); i1++) {
                ServiceFragment serviceFragment = (ServiceFragment) receiver.services.get(i1);
                Log.e("VideosFragment", (new StringBuilder()).append("current time:").append(l1).append(",").append(AppConfig.getInstance().timeStamp).append("service valid from").append(serviceFragment.validFrom).append("stypeid").append(serviceFragment.serviceTypeId).toString());
                // Type "1" services that are already valid become video candidates. When promo
                // channels are known, only services matching a promo serviceId (ignoring case) are
                // kept, and each match adds them once.
                if (l1 >= serviceFragment.validFrom && serviceFragment.serviceTypeId.equalsIgnoreCase("1")) {
                    if (promoChannels != null && promoChannels.size() > 0) {
                        for (k = 0; k < promoChannels.size(); k++)
                            if (serviceFragment.serviceId.equalsIgnoreCase(((PromoChannel) promoChannels.get(k)).serviceId))
                                receiver.sortedServices.add(serviceFragment);

                    } else {
                        receiver.sortedServices.add(serviceFragment);
                    }
                }
                // Type "31" services that are already valid go to scheduledServices; their access
                // URLs become ringtone downloads.
                if (l1 >= serviceFragment.validFrom && serviceFragment.serviceTypeId.equalsIgnoreCase("31")) {
                    receiver.scheduledServices.add(serviceFragment);
                }

            }

        }
        // Orders by weight, higher first.
        if (receiver.sortedServices != null) Collections.sort(receiver.sortedServices, new WeightComparator(receiver));
        Log.e("DownloadService", "servive fragment order:");
        for (int j1 = 0; j1 < receiver.sortedServices.size(); j1++)
            Log.e("DownloadService", (new StringBuilder()).append(((ServiceFragment) receiver.sortedServices.get(j1)).serviceId).append(" weight : ").append(((ServiceFragment) receiver.sortedServices.get(j1)).weight).toString());

        // When a saved user-choice map exists and is not empty, the list is re-sorted with
        // UserChoiceComparator. That comparator ranks services whose id is a key in the map first.
        if (Common.fileExists(Muftapplication.getState().comingSoonSelectPath)) {
            obj = (HashMap) Common.readObject(Muftapplication.getState().comingSoonSelectPath);
            if (obj != null && ((HashMap) (obj)).size() > 0)
                Collections.sort(receiver.sortedServices, new UserChoiceComparator(receiver, ((HashMap) (obj))));
        }
        Log.e("DownloadService", "servive fragment order After user choice:");
        for (int k1 = 0; k1 < receiver.sortedServices.size(); k1++)
            Log.e("DownloadService", (new StringBuilder()).append(((ServiceFragment) receiver.sortedServices.get(k1)).serviceId).append(" weight : ").append(((ServiceFragment) receiver.sortedServices.get(k1)).weight).toString());

        //get accessurls from each channel ixviria
        ArrayList arraylist = new ArrayList();// set for access url
        // Column list for the ACCESS query.
        arraylist.add("ACCESS_ID_NAME");
        arraylist.add("SCHEDULE_REFERENCE_ID");
        arraylist.add("SERVICE_REFERENCE_ID");
        arraylist.add("ACCESS_SERVICEURL");
        arraylist.add("ACCESS_TYPE");
        arraylist.add("ACCESS_TYPE_ID");
        List lists = receiver.database.queryEntries("ACCESS", null, null, arraylist);
        // An access row matches when its serviceRef equals a service id, ignoring case. A
        // row matching two entries with the same id is added twice.
        if (lists != null && lists.size() > 0)
            for (int i2 = 0; i2 < receiver.sortedServices.size(); i2++) {
                for (int n = 0; n < lists.size(); n++) {
                    Log.e("DownloadService", (new StringBuilder()).append("Access serRefid:").append(((AccessFragment) lists.get(n)).serviceRef).append("servicerefid").append(((ServiceFragment) receiver.sortedServices.get(i2)).serviceId).append(",").append(receiver.sortedServices.size()).toString());
                    if (((AccessFragment) lists.get(n)).serviceRef.equalsIgnoreCase(((ServiceFragment) receiver.sortedServices.get(i2)).serviceId)) {
                        receiver.videoAccesses.add(lists.get(n));
                    }
                }

            }

        // The same matching against scheduledServices fills ringtoneAccesses.
        if (lists != null && lists.size() > 0)
            for (int n = 0; n < lists.size(); n++) {
                for (int i2 = 0; i2 < receiver.scheduledServices.size(); i2++) {
                    Log.e("DownloadService", (new StringBuilder()).append("Access serRefid:").append(((AccessFragment) lists.get(n)).serviceRef).append("servicerefid").append(((ServiceFragment) receiver.scheduledServices.get(i2)).serviceId).append(",").append(receiver.scheduledServices.size()).toString());
                    if (((AccessFragment) lists.get(n)).serviceRef.equalsIgnoreCase(((ServiceFragment) receiver.scheduledServices.get(i2)).serviceId)) {
                        receiver.ringtoneAccesses.add(lists.get(n));
                    }
                }

            }

        if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("ringtone Access list size : ").append(receiver.ringtoneAccesses.size()).toString());
            arraylist = new ArrayList();
            List arraylist1 = new ArrayList();
            if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
                // Only entries with access type id 200 become downloads, and their URLs pass
                // through EngineUtils.decodeString first.
                for (int i2 = 0; i2 < receiver.ringtoneAccesses.size(); i2++)
                    if (((AccessFragment) receiver.ringtoneAccesses.get(i2)).currentType == 200) {
                        arraylist.add(EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i2)).currentUrl));
                        obj = new com.platform.data.DownloadList();
                        ((DownloadList) (obj)).mAccessurl = EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i2)).currentUrl);
                        ((DownloadList) (obj)).mAccessId = ((AccessFragment) receiver.ringtoneAccesses.get(i2)).id;
                        ((DownloadList) (obj)).mServiceId = ((AccessFragment) receiver.ringtoneAccesses.get(i2)).serviceRef;
                        arraylist1.add(obj);
                        Log.i("VideosFragment", EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i2)).currentUrl));
                        Log.i("VideosFragment", ((AccessFragment) receiver.ringtoneAccesses.get(i2)).deliveryMethod);
                        Log.i("VideosFragment", (new StringBuilder()).append("").append(((AccessFragment) receiver.ringtoneAccesses.get(i2)).currentType).toString());
                    }

            }
            if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
                Log.i("VideosFragment", (new StringBuilder()).append("Set ringtone downloadlist data").append(arraylist1.size()).toString());
                // Handed over even when no entry had type 200, in which case the list is empty.
                Common.setRingtoneList(arraylist1);
            } else {
                if (AppConfig.getInstance().debugEnabled)
                    Toast.makeText(receiver, "No ringtone access urls ", 1).show();
                Analytics.logEvent(
                        "RingtoneDownload NOURL",
                        "Download",
                        (new StringBuilder()).append("")
                                .append(EngineUtils.getServerTime()).toString(),
                        Analytics.Container.DOWNLOAD);

            }
        }
        if (receiver.videoAccesses != null || receiver.videoAccesses.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("Access list size : ").append(receiver.videoAccesses.size()).toString());
            arraylist = new ArrayList();
            //start video download ixviria
            ArrayList arraylist2 = new ArrayList();
            if (receiver.videoAccesses != null && receiver.videoAccesses.size() > 0) {
                for (k = 0; k < receiver.videoAccesses.size(); k++)
                    if (((AccessFragment) receiver.videoAccesses.get(k)).currentType == 200) {
                        arraylist.add(EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl));
                        obj = new com.platform.data.DownloadList();
                        ((DownloadList) (obj)).mAccessurl = EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl);
                        ((DownloadList) (obj)).mAccessId = ((AccessFragment) receiver.videoAccesses.get(k)).id;
                        ((DownloadList) (obj)).mServiceId = ((AccessFragment) receiver.videoAccesses.get(k)).serviceRef;
                        arraylist2.add(obj);
                        Log.i("VideosFragment", EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl));
                        Log.i("VideosFragment", ((AccessFragment) receiver.videoAccesses.get(k)).deliveryMethod);
                        Log.i("VideosFragment", (new StringBuilder()).append("").append(((AccessFragment) receiver.videoAccesses.get(k)).currentType).toString());
                    }

            }
            if (receiver.videoAccesses != null && receiver.videoAccesses.size() > 0) {
                Log.i("VideosFragment", (new StringBuilder()).append("Set downloadlist data").append(arraylist2.size()).toString());
                // The list path is set here before the list is stored and the download starts.
                Muftapplication.getState().downloadListPath = (new StringBuilder()).append(receiver.getFilesDir()).append("/downloadlist.bin").toString();
                Common.setDownloadList(arraylist2);
                Log.i("VideosFragment", "Start download");
                // Reset so the position from an earlier run is not carried into downloadNextVideo.
                Common.downloadingPosition = -1;
                Common.downloadNextVideo(receiver, false);
            } else {
                if (AppConfig.getInstance().debugEnabled)
                    Toast.makeText(receiver, "No Video access url", Toast.LENGTH_LONG).show();
                Analytics.logEvent(
                        "VideoDownload NOURL",
                        "Download",
                        (new StringBuilder()).append("")
                                .append(EngineUtils.getServerTime()).toString(),
                        Analytics.Container.DOWNLOAD);
                Analytics.postEvents(receiver, false);

            }
        }
        // ringtones are downloaded directly only when there are no videos
        if(receiver.videoAccesses == null || receiver.videoAccesses.size() <= 0) if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
            Common.downloadRingtones(receiver);
        }
    }

}
