/*
 * Refreshes the player's two time labels and its progress bar from videoView, then reposts itself
 * on progressHandler every 100 ms. It keeps running until its callbacks are removed from that
 * handler.
 */
package com.ixviria;

final class PlayerProgressUpdater implements Runnable {
    final VideoPlayer player;

    PlayerProgressUpdater(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        long totalDuration = player.videoView.getDuration();
        long currentPosition = player.videoView.getCurrentPosition();
        player.totalTimeText.setText("" + player.timeFormatter.formatTime(totalDuration));
        player.remainingTimeText.setText("" + player.timeFormatter.formatTime(currentPosition));

        // calculate the percentage
        Double percentage = Double.valueOf(0);

        // Both values are cut to whole seconds before dividing: 30500 ms of 120000 gives
        // 30/120*100 = 25. A duration under one second gives a 0.0 divisor, and intValue turns the
        // resulting NaN or Infinity into 0 or Integer.MAX_VALUE.
        percentage = ((double) (int) (currentPosition / 1000) / (double) (int) (totalDuration / 1000)) * 100;

        int progress = percentage.intValue();
        player.progressBar.setProgress(progress);


        player.progressHandler.postDelayed(this, 100);
    }
}
