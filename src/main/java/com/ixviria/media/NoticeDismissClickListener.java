/*
 * Click handler that closes the download-failure notice dialog built in VideosFragment; any
 * exception from dismiss is caught and its stack trace printed, so the click never throws.
 */
package com.ixviria.media;

import android.view.View;

import com.ixviria.ExitDialog;

final class NoticeDismissClickListener implements View.OnClickListener {
    private final VideosFragment videosFragment;
    private final ExitDialog exitDialog;
    
    NoticeDismissClickListener(VideosFragment videosFragment, ExitDialog exitDialog) {
        this.videosFragment = videosFragment;
        this.exitDialog = exitDialog;
    }
    
    @Override
    public void onClick(View v) {
        try {
            exitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
