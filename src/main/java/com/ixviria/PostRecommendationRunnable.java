/*
 * Posted to the main looper by RecommendationSortThread after sorting, it continues startup with
 * the activity's removeExpiredData.
 */
package com.ixviria;

final class PostRecommendationRunnable implements Runnable {
    final RecommendationSortThread owner;

    PostRecommendationRunnable(RecommendationSortThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        owner.activity.removeExpiredData();
    }
}
