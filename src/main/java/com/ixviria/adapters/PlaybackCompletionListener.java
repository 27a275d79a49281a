/*
 * When a clip finishes, resets the adapter's playing row to -1 and redraws the list, so no row
 * stays marked as playing.
 */
package com.ixviria.adapters;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtoneListAdapter adapter;

    PlaybackCompletionListener(RingtoneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.adapter.listPos = -1;
        this.adapter.notifyDataSetChanged();
    }
}
