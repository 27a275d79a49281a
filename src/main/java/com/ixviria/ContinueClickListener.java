/*
 * Handles the player's share tap. It first clears pending hideHandler callbacks, then reads
 * SHARECONTINUE from the private SHARECONTINUEPREF preferences and either opens
 * MobileDataWarningDialog or calls shareVideo at once.
 */
package com.ixviria;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ixviria.adapters.MobileDataWarningDialog;

/**
 * Shares the video, but first shows the mobile-data dialog unless the stored SHARECONTINUE value is
 * "0".
 */
final class ContinueClickListener implements View.OnClickListener {
    final VideoPlayer player;

    ContinueClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        player.hideHandler.removeCallbacksAndMessages(null);
        SharedPreferences prefs = player.getApplicationContext().getSharedPreferences("SHARECONTINUEPREF",
                Context.MODE_PRIVATE);
        String lastSavedItem = prefs.getString("SHARECONTINUE", null);
        Log.i(player.logTag, " lastSavedItem in SHARECONTINUE :" + lastSavedItem);
        // A missing value is treated like any value other than "0", so the first share always goes
        // through the dialog. The "0" test ignores case.
        if (lastSavedItem == null || !lastSavedItem.equalsIgnoreCase("0")) {
            // The callback is kept in player.helper, and on continue it calls shareVideo on this
            // listener's player.
            player.helper = new ContinueDialogCallback(this);
            MobileDataWarningDialog mobileDataWarningDialog = new MobileDataWarningDialog(player, player.helper, true);
            mobileDataWarningDialog.show();
        } else {
            player.shareVideo();
        }
    }
}
