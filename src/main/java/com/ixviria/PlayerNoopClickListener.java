/*
 * Click handler whose onClick does nothing, so a player view that uses it takes taps with no
 * effect.
 */
package com.ixviria;

import android.view.View;

final class PlayerNoopClickListener implements View.OnClickListener {
    final VideoPlayer player;

    PlayerNoopClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        // No action
    }
}
