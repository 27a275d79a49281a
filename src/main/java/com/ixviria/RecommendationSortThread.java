package com.ixviria;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.fragment.ContentFragment;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.responses.RecommendationData;
import com.ellavik.android.engine.core.config.AppConfig;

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
        // recommendationData must already be in the cache, as AccountEnquiryCallback stores it. A
        // missing entry would throw here.
        List localList1 = (List)AppConfig.getInstance().cache.get("recommendationData");
        List localList2 = new ArrayList();
        List localList3 = new ArrayList();

        Iterator localIterator = localList1.iterator();
        for (;;) {
            if (!localIterator.hasNext())
            {
                // The lists are published only after the whole iteration, so readers never see a
                // partial list.
                AppConfig.getInstance().cache.put("promoContent", localList2);
                AppConfig.getInstance().cache.put("promoPreview", localList3);
                // prepareHomeCarouselData runs on this worker thread, before removeExpiredData is posted
                // to the main looper.
                activity.prepareHomeCarouselData();
                new Handler(Looper.getMainLooper()).post(new PostRecommendationRunnable(this));
                return;
            }
            BaseRecord localBaseRecord = (BaseRecord)localIterator.next();
            // Type names are compared ignoring case, and unknown types are dropped. With several
            // Recommendation records, the last one becomes promoData. A null typeName would
            // throw.
            if (localBaseRecord.typeName.equalsIgnoreCase("Recommendation")) {
                RecommendationData localLocalColumn = (RecommendationData)localBaseRecord;
                AppConfig.getInstance().cache.put("promoData", localLocalColumn);
            } else if (localBaseRecord.typeName.equalsIgnoreCase("CONTENT")) {
                localList2.add((ContentFragment)localBaseRecord);
            } else if (localBaseRecord.typeName.equalsIgnoreCase("PREVIEW_DATA")) {
                localList3.add((PreviewDataFragment)localBaseRecord);
            }
        }
    }
}
