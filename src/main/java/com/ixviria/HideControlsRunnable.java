package com.ixviria;

/**
 * Hides the player's share and like bar.
 */
final class HideControlsRunnable implements Runnable {
    final VideoPlayer player;

    HideControlsRunnable(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.hideControls();
    }
}
