/*
 * Routes every click on its view to the player's togglePlayback method.
 */
package com.ixviria;

import android.view.View;

final class PlayerClickListener implements View.OnClickListener {
    final VideoPlayer player;

    PlayerClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        player.togglePlayback();
    }
}
