package com.ixviria;

import com.ixviria.adapters.ContinueListener;

/**
 * Dialog callback that shares the player's video once the user chooses to continue.
 */
final class ContinueDialogCallback implements ContinueListener {
    final ContinueClickListener clickListener;

    ContinueDialogCallback(ContinueClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onContinue() {
        clickListener.player.shareVideo();
    }
}
