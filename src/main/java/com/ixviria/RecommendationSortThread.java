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

    RecommendationSortThread(SplashActivty activity) {
        this.activity = activity;
    }

    // Splits the recommendation response into promo data, content and previews
    @Override
    public final void run() {
        // recommendationData must already be in the cache, as AccountEnquiryCallback stores it. A
        // missing entry would throw here.
        List recommendations = (List)AppConfig.getInstance().cache.get("recommendationData");
        List promoContent = new ArrayList();
        List promoPreview = new ArrayList();

        Iterator iterator = recommendations.iterator();
        for (;;) {
            if (!iterator.hasNext())
            {
                // The lists are published only after the whole iteration, so readers never see a
                // partial list.
                AppConfig.getInstance().cache.put("promoContent", promoContent);
                AppConfig.getInstance().cache.put("promoPreview", promoPreview);
                // prepareHomeCarouselData runs on this worker thread, before removeExpiredData is posted
                // to the main looper.
                activity.prepareHomeCarouselData();
                new Handler(Looper.getMainLooper()).post(new PostRecommendationRunnable(this));
                return;
            }
            BaseRecord record = (BaseRecord)iterator.next();
            // Type names are compared ignoring case, and unknown types are dropped. With several
            // Recommendation records, the last one becomes promoData. A null typeName would
            // throw.
            if (record.typeName.equalsIgnoreCase("Recommendation")) {
                RecommendationData promoData = (RecommendationData)record;
                AppConfig.getInstance().cache.put("promoData", promoData);
            } else if (record.typeName.equalsIgnoreCase("CONTENT")) {
                promoContent.add((ContentFragment)record);
            } else if (record.typeName.equalsIgnoreCase("PREVIEW_DATA")) {
                promoPreview.add((PreviewDataFragment)record);
            }
        }
    }
}
