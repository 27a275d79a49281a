/*
 * Handles the timestamp response requested by DownloadServiceReceiver and turns it into download
 * lists on that receiver. Header values are checked and stored on each call; the rest runs only
 * once finished is true, when it caches recommendations, joins a RecommendationThread to get promo
 * data, and reads services and access rows from the local database. Type "1" services that are
 * valid now and match a promo channel, or all of them when there is no promo data, are sorted by
 * weight and then by saved user choices; type "31" services become scheduled services. Matching
 * access rows become video and ringtone download lists, and video downloading starts, while
 * ringtones are started directly only when no video access matched.
 */
package com.platform.receivers;

import android.content.Context;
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

final class NetworkResponseHandler implements TimeStampListener {
    /**
     * Supplies the context, database and the lists this handler fills.
     */
    final DownloadServiceReceiver receiver;

    NetworkResponseHandler(DownloadServiceReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * May be called more than once per request; stage is only logged, and finished decides whether
     * the lists are built.
     */
    @Override
    public final void onStatus(List recommendations, AccountResponse account, int responseCode, HashMap headers, int stage, boolean finished) {
        Log.d("DownloadService", (new StringBuilder()).append("networkheader").append(headers).toString());
        Log.d("DownloadService", (new StringBuilder()).append("status").append(stage).append(",").append(finished).toString());
        // With null headers none of the timestamp or MSISDN checks apply, and the run goes on to
        // the finished check.
        if (headers != null) {
            Log.d("DownloadService", (new StringBuilder()).append("timesatmp").append((String) headers.get("timestamp")).toString());
            // A missing or non-numeric "timestamp" value reads as 0.
            long timestamp = EngineUtils.parseToLong((String) headers.get("timestamp"));
            // Unless isAllowedMsisdn equals "true" (any case), a missing value included, the run
            // logs "INVALID USER", posts saved events and stops before any download.
            if (!"true".equalsIgnoreCase((String) headers.get("isAllowedMsisdn"))) {
                Analytics.logAndSaveEvent("Download Failed", "Download", (new StringBuilder()).append("").append(EngineUtils.getServerTime()).toString(), Analytics.Container.DOWNLOAD, "INVALID USER");
                Analytics.postSavedEvents(receiver.context);
                return;
            }
            // Stored only after the MSISDN check passes, so a rejected run leaves the previous
            // message in place.
            AppConfig.getInstance().notAllowedMsisdnMsg = (String) headers.get("notAllowedMsisdnMsg");
            Log.d("DownloadService", (new StringBuilder()).append("timesatmp long value").append(timestamp).toString());
            AppConfig.getInstance().timeStamp = timestamp;
            // The header timestamp is kept both in AppConfig and in preferences under "TimeStamp";
            // a missing header stores 0.
            com.platform.utils.PrefsHelper.putLong(receiver.context, "TimeStamp", timestamp);
        }
        Log.d("DownloadService", "networkheader null");
        // When finished is false, only the header values above are recorded; the download work runs
        // only when finished is true.
        if (!finished) return;
        Log.d("DownloadService", "network response completed");
        // Missing headers fail the run only when the network type is 1; with any other type the
        // lists are still built from the local database.
        if (headers == null && Common.getNetworkType(receiver.context) == 1) {
            Analytics.logAndSaveEvent("Download Failed", "Download", (new StringBuilder()).append("").append(EngineUtils.getServerTime()).toString(), Analytics.Container.DOWNLOAD, "NO HEADER INFO");
            Analytics.postSavedEvents(receiver.context);
            return;
        }
        Log.d("DownloadService", "network header available");
        // The thread started below reads this cache entry; when recommendations is null it reads
        // whatever list an earlier response left there.
        if (recommendations != null)AppConfig.getInstance().cache.put("recommendationData", recommendations);
        if (AppConfig.getInstance().notifyDate != null) {
            // NotifyTime is saved whenever NotifyDate is set, even if NotifyTime itself is null.
            com.platform.utils.PrefsHelper.putString(receiver.context, "NotifyDate", AppConfig.getInstance().notifyDate);
            com.platform.utils.PrefsHelper.putString(receiver.context, "NotifyTime", AppConfig.getInstance().notifyTime);
        }
        if (AppConfig.getInstance().videoMinSizeMb != null) com.platform.utils.PrefsHelper.putString(receiver.context, "videominsize", AppConfig.getInstance().videoMinSizeMb);
        if (account != null && account.userId != null) {
            AppConfig.getInstance().msisdn = account.userId;
            // A 10-digit user id gets "91" in front, e.g. "0123456789" becomes "910123456789"; ids
            // of any other length are used unchanged.
            if (account.userId.length() == 10) AppConfig.getInstance().msisdn = (new StringBuilder()).append("91").append(account.userId).toString();
            TelephonyManager telephonyManager = (TelephonyManager) receiver.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                HashMap subscriberInfo = new HashMap();
                subscriberInfo.put("MSISDN", account.userId);
                subscriberInfo.put("IMSI", telephonyManager.getSubscriberId());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Uses the header timestamp when connected and an NTP time otherwise.
        if (Common.isNetworkConnected(receiver)) Muftapplication.getState().currentTime = AppConfig.getInstance().timeStamp;
        else Muftapplication.getState().currentTime = Common.getNtpTime();
        // The thread writes this run's "promoData" to the shared cache before the read below.
        RecommendationThread recommendationThread = new RecommendationThread(receiver);
        recommendationThread.start();
        try {
            // join blocks this callback until the thread has finished; if the wait is interrupted
            // the run carries on without it.
            recommendationThread.join();
        } catch (InterruptedException e) {
        }

        //get the channels ixviria
        List<String> columns = new ArrayList<String>();
        columns.add("SERVICE_TYPE_ID");
        columns.add("SERVICE_NAME");
        columns.add("GENRE");
        columns.add("SERVICE_ID_NAME");
        columns.add("PRICECATEGORY_VALUE");
        columns.add("PDR_ID1");
        columns.add("VALIDFROM");
        columns.add("WEIGHT");

        // Each row comes back as a ServiceFragment, as the casts below rely on.
        receiver.services = receiver.database.queryEntries("SERVICES", null, null, columns);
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
        // These two fixed entries go into sortedServices before any database service and are
        // sorted together with them.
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
        long now;
        // Services become eligible when this server time has reached their validFrom.
        now = EngineUtils.getServerTime();

        if (receiver.services != null && receiver.services.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("service list size").append(receiver.services.size()).toString());
            for (int i = 0; i < receiver.services.size(); i++) {
                ServiceFragment serviceFragment = (ServiceFragment) receiver.services.get(i);
                Log.e("VideosFragment", (new StringBuilder()).append("current time:").append(now).append(",").append(AppConfig.getInstance().timeStamp).append("service valid from").append(serviceFragment.validFrom).append("stypeid").append(serviceFragment.serviceTypeId).toString());
                // A type "1" service is added once per promo channel with its serviceId, ignoring
                // case, so an id listed in two promo groups puts the service in twice.
                if (now >= serviceFragment.validFrom && serviceFragment.serviceTypeId.equalsIgnoreCase("1")) {
                    if (promoChannels != null && promoChannels.size() > 0) {
                        for (k = 0; k < promoChannels.size(); k++)
                            if (serviceFragment.serviceId.equalsIgnoreCase(((PromoChannel) promoChannels.get(k)).serviceId))
                                receiver.sortedServices.add(serviceFragment);

                    } else {
                        receiver.sortedServices.add(serviceFragment);
                    }
                }
                // Type "31" services skip the promo filter and the sorting.
                if (now >= serviceFragment.validFrom && serviceFragment.serviceTypeId.equalsIgnoreCase("31")) {
                    receiver.scheduledServices.add(serviceFragment);
                }

            }

        }
        // Collections.sort is stable, so services of equal weight keep the order they were added
        // in.
        if (receiver.sortedServices != null) Collections.sort(receiver.sortedServices, new WeightComparator(receiver));
        Log.e("DownloadService", "servive fragment order:");
        for (int i = 0; i < receiver.sortedServices.size(); i++)
            Log.e("DownloadService", (new StringBuilder()).append(((ServiceFragment) receiver.sortedServices.get(i)).serviceId).append(" weight : ").append(((ServiceFragment) receiver.sortedServices.get(i)).weight).toString());

        // The saved choices are a map keyed by serviceId; a missing file or an empty map leaves
        // the weight order as it is.
        if (Common.fileExists(Muftapplication.getState().comingSoonSelectPath)) {
            HashMap userChoices = (HashMap) Common.readObject(Muftapplication.getState().comingSoonSelectPath);
            // Because the sort is stable, chosen services move ahead while each group keeps its
            // weight order, e.g. weights A 5, B 9, C 2 give B, A, C, and choosing C gives C, B, A.
            if (userChoices != null && userChoices.size() > 0)
                Collections.sort(receiver.sortedServices, new UserChoiceComparator(receiver, userChoices));
        }
        Log.e("DownloadService", "servive fragment order After user choice:");
        for (int i = 0; i < receiver.sortedServices.size(); i++)
            Log.e("DownloadService", (new StringBuilder()).append(((ServiceFragment) receiver.sortedServices.get(i)).serviceId).append(" weight : ").append(((ServiceFragment) receiver.sortedServices.get(i)).weight).toString());

        //get accessurls from each channel ixviria
        ArrayList accessColumns = new ArrayList();// set for access url
        accessColumns.add("ACCESS_ID_NAME");
        accessColumns.add("SCHEDULE_REFERENCE_ID");
        accessColumns.add("SERVICE_REFERENCE_ID");
        accessColumns.add("ACCESS_SERVICEURL");
        accessColumns.add("ACCESS_TYPE");
        accessColumns.add("ACCESS_TYPE_ID");
        // Access rows come back as AccessFragment objects whose serviceRef names the service they
        // belong to.
        List accessList = receiver.database.queryEntries("ACCESS", null, null, accessColumns);
        // An access row matches when its serviceRef equals a service id, ignoring case. A
        // row matching two entries with the same id is added twice.
        if (accessList != null && accessList.size() > 0)
            for (int i = 0; i < receiver.sortedServices.size(); i++) {
                for (int n = 0; n < accessList.size(); n++) {
                    Log.e("DownloadService", (new StringBuilder()).append("Access serRefid:").append(((AccessFragment) accessList.get(n)).serviceRef).append("servicerefid").append(((ServiceFragment) receiver.sortedServices.get(i)).serviceId).append(",").append(receiver.sortedServices.size()).toString());
                    if (((AccessFragment) accessList.get(n)).serviceRef.equalsIgnoreCase(((ServiceFragment) receiver.sortedServices.get(i)).serviceId)) {
                        receiver.videoAccesses.add(accessList.get(n));
                    }
                }

            }

        // The same matching is done for scheduled services, and its results feed the ringtone
        // list.
        if (accessList != null && accessList.size() > 0)
            for (int n = 0; n < accessList.size(); n++) {
                for (int i = 0; i < receiver.scheduledServices.size(); i++) {
                    Log.e("DownloadService", (new StringBuilder()).append("Access serRefid:").append(((AccessFragment) accessList.get(n)).serviceRef).append("servicerefid").append(((ServiceFragment) receiver.scheduledServices.get(i)).serviceId).append(",").append(receiver.scheduledServices.size()).toString());
                    if (((AccessFragment) accessList.get(n)).serviceRef.equalsIgnoreCase(((ServiceFragment) receiver.scheduledServices.get(i)).serviceId)) {
                        receiver.ringtoneAccesses.add(accessList.get(n));
                    }
                }

            }

        if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("ringtone Access list size : ").append(receiver.ringtoneAccesses.size()).toString());
            ArrayList urls = new ArrayList();
            List ringtoneDownloads = new ArrayList();
            if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
                for (int i = 0; i < receiver.ringtoneAccesses.size(); i++)
                    if (((AccessFragment) receiver.ringtoneAccesses.get(i)).currentType == 200) {
                        urls.add(EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i)).currentUrl));
                        DownloadList download = new DownloadList();
                        download.mAccessurl = EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i)).currentUrl);
                        download.mAccessId = ((AccessFragment) receiver.ringtoneAccesses.get(i)).id;
                        download.mServiceId = ((AccessFragment) receiver.ringtoneAccesses.get(i)).serviceRef;
                        ringtoneDownloads.add(download);
                        Log.i("VideosFragment", EngineUtils.decodeString(((AccessFragment) receiver.ringtoneAccesses.get(i)).currentUrl));
                        Log.i("VideosFragment", ((AccessFragment) receiver.ringtoneAccesses.get(i)).deliveryMethod);
                        Log.i("VideosFragment", (new StringBuilder()).append("").append(((AccessFragment) receiver.ringtoneAccesses.get(i)).currentType).toString());
                    }

            }
            if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
                Log.i("VideosFragment", (new StringBuilder()).append("Set ringtone downloadlist data").append(ringtoneDownloads.size()).toString());
                // The ringtone list is only stored here; downloading it starts at the end, and
                // only when there are no video accesses.
                Common.setRingtoneList(ringtoneDownloads);
            } else {
                if (AppConfig.getInstance().debugEnabled)
                    Toast.makeText(receiver, "No ringtone access urls ", Toast.LENGTH_LONG).show();
                Analytics.logEvent(
                        "RingtoneDownload NOURL",
                        "Download",
                        (new StringBuilder()).append("")
                                .append(EngineUtils.getServerTime()).toString(),
                        Analytics.Container.DOWNLOAD);

            }
        }
        // Video accesses follow the same currentType 200 filter as ringtones, but their list
        // starts downloading at once.
        if (receiver.videoAccesses != null || receiver.videoAccesses.size() > 0) {
            Log.e("VideosFragment", (new StringBuilder()).append("Access list size : ").append(receiver.videoAccesses.size()).toString());
            ArrayList urls = new ArrayList();
            //start video download ixviria
            ArrayList videoDownloads = new ArrayList();
            if (receiver.videoAccesses != null && receiver.videoAccesses.size() > 0) {
                for (k = 0; k < receiver.videoAccesses.size(); k++)
                    if (((AccessFragment) receiver.videoAccesses.get(k)).currentType == 200) {
                        urls.add(EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl));
                        DownloadList download = new DownloadList();
                        download.mAccessurl = EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl);
                        download.mAccessId = ((AccessFragment) receiver.videoAccesses.get(k)).id;
                        download.mServiceId = ((AccessFragment) receiver.videoAccesses.get(k)).serviceRef;
                        videoDownloads.add(download);
                        Log.i("VideosFragment", EngineUtils.decodeString(((AccessFragment) receiver.videoAccesses.get(k)).currentUrl));
                        Log.i("VideosFragment", ((AccessFragment) receiver.videoAccesses.get(k)).deliveryMethod);
                        Log.i("VideosFragment", (new StringBuilder()).append("").append(((AccessFragment) receiver.videoAccesses.get(k)).currentType).toString());
                    }

            }
            if (receiver.videoAccesses != null && receiver.videoAccesses.size() > 0) {
                Log.i("VideosFragment", (new StringBuilder()).append("Set downloadlist data").append(videoDownloads.size()).toString());
                // The shared download list path is set before the list is handed to Common.
                Muftapplication.getState().downloadListPath = (new StringBuilder()).append(receiver.getFilesDir()).append("/downloadlist.bin").toString();
                Common.setDownloadList(videoDownloads);
                Log.i("VideosFragment", "Start download");
                // The shared download position is reset to -1 before the first call to
                // downloadNextVideo.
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
                // With no video accesses, the NOURL event is logged and analytics are posted
                // straight away.
                Analytics.postEvents(receiver, false);

            }
        }
        // ringtones are downloaded directly only when there are no videos
        if(receiver.videoAccesses == null || receiver.videoAccesses.size() <= 0) if (receiver.ringtoneAccesses != null && receiver.ringtoneAccesses.size() > 0) {
            // Starts the ringtone list saved earlier by setRingtoneList.
            Common.downloadRingtones(receiver);
        }
    }

}
