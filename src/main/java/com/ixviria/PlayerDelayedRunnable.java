package com.ixviria;

/**
 * Runnable that only calls the player's showControls when it runs.
 */
final class PlayerDelayedRunnable implements Runnable {
    final VideoPlayer player;

    PlayerDelayedRunnable(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.showControls();
    }
}
