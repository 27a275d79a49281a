/*
 * Reads the list cached under "recommendationData" and stores each record whose typeName is
 * "Recommendation", ignoring case, under "promoData" in the shared cache, then logs its promo
 * channels' service ids. With several such records the last one stays cached.
 * NetworkResponseHandler starts and joins this thread before reading "promoData", so that cache
 * entry has been written by the time run returns. When the list exists, an empty runnable is
 * posted to the main looper at the end.
 */
package com.platform.receivers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.responses.PromoChannel;
import com.ellavik.android.engine.data.responses.PromoGroup;
import com.ellavik.android.engine.data.responses.RecommendationData;

import java.util.Iterator;
import java.util.List;

final class RecommendationThread extends Thread {
    final DownloadServiceReceiver receiver;

    RecommendationThread(DownloadServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        List recommendations = (List)AppConfig.getInstance().cache.get("recommendationData");

        // With no list, "promoData" is left as it was, which may still hold a record stored by an
        // earlier run.
        if(recommendations == null){Log.e("DownloadService", "No Recommendation Data");

        }else{
            Log.e("DownloadService", " Recommendation Data Available");
            BaseRecord record;
            for (Iterator iterator = recommendations.iterator(); iterator.hasNext(); ) {
                record = (BaseRecord) iterator.next();
                if (record.typeName.equalsIgnoreCase("Recommendation")) {
                    RecommendationData recommendationData = (RecommendationData) record;
                    AppConfig.getInstance().cache.put("promoData", recommendationData);

                    // Reads back the record just stored, so promo and recommendationData are the
                    // same object.
                    RecommendationData promo = (RecommendationData) AppConfig.getInstance().cache.get("promoData");

                    if (promo != null && promo.promoGroups != null) {
                        Log.e("DownloadService", (new StringBuilder()).append("promodata size").append(promo.promoGroups.size()).toString());
                        for (Iterator iterator2 = promo.promoGroups.iterator(); iterator2.hasNext();) {
                            PromoGroup promoRecord = (PromoGroup) iterator2.next();
                            List serviceList = promoRecord.channels;
                            for (int l = 0; l < serviceList.size(); l++)
                                Log.e("DownloadService", (new StringBuilder()).append("promo ser id").append(((PromoChannel) serviceList.get(l)).serviceId).toString());

                        }

                    }

                }
            }
            (new Handler(Looper.getMainLooper())).post(new NoOpRunnable(this));
        }

    }

}
