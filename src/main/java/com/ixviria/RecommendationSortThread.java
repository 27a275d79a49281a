package com.ixviria;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.data.fragment.BaseRecord;
import com.ellavik.android.engine.data.fragment.ContentFragment;
import com.ellavik.android.engine.data.fragment.PreviewDataFragment;
import com.ellavik.android.engine.data.model.RecommendationData;
import com.ellavik.android.engine.data.session.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Worker thread that splits the recommendation response into promo data, content and previews,
 * then resumes on the main thread.
 */
final class RecommendationSortThread extends Thread {
    final SplashActivty activity;

    RecommendationSortThread(SplashActivty paramSplashActivty) {
        activity = paramSplashActivty;
    }

    // Splits the recommendation response into promo data, content and previews
    @Override
    public final void run() {
        // recommendationData must already be in dataMap, as AccountEnquiryCallback stores it. A
        // missing entry would throw here.
        List localList1 = (List)AppConfig.getInstance().dataMap.get("recommendationData");
        List localList2 = new ArrayList();
        List localList3 = new ArrayList();

        Iterator localIterator = localList1.iterator();
        for (;;) {
            if (!localIterator.hasNext())
            {
                // The lists are published only after the whole iteration, so readers never see a
                // partial list.
                AppConfig.getInstance().dataMap.put("promoContent", localList2);
                AppConfig.getInstance().dataMap.put("promoPreview", localList3);
                // processPromoData runs on this worker thread, before removeExpiredData is posted
                // to the main looper.
                activity.processPromoData();
                new Handler(Looper.getMainLooper()).post(new PostRecommendationRunnable(this));
                return;
            }
            BaseRecord localBaseRecord = (BaseRecord)localIterator.next();
            // Type names are compared ignoring case, and unknown types are dropped. With several
            // Recommendation records, the last one becomes promoData. A null recordType would
            // throw.
            if (localBaseRecord.recordType.equalsIgnoreCase("Recommendation")) {
                RecommendationData localLocalColumn = (RecommendationData)localBaseRecord;
                AppConfig.getInstance().dataMap.put("promoData", localLocalColumn);
            } else if (localBaseRecord.recordType.equalsIgnoreCase("CONTENT")) {
                localList2.add((ContentFragment)localBaseRecord);
            } else if (localBaseRecord.recordType.equalsIgnoreCase("PREVIEW_DATA")) {
                localList3.add((PreviewDataFragment)localBaseRecord);
            }
        }
    }
}
