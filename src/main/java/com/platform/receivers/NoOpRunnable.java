/*
 * An empty Runnable that RecommendationThread posts to the main looper.
 */
package com.platform.receivers;

final class NoOpRunnable implements Runnable {
    final RecommendationThread owner;

    NoOpRunnable(RecommendationThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
    }

}
