package com.ixviria.c2dm;

import android.net.Uri;
import android.os.AsyncTask;

/**
 * Downloads the notification's sound, named after the last part of its address, then shows the popup.
 */
final class AudioDownloadTask extends AsyncTask<Void, Void, Void> {
    final AptvC2DMPopup popup;

    AudioDownloadTask(AptvC2DMPopup popup) {
        this.popup = popup;
    }

    @Override
    protected Void doInBackground(Void... params) {
        popup.audioFileName = Uri.parse(popup.audioLink).getLastPathSegment();
        popup.downloadAudio(popup.audioLink, popup.audioFileName);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        popup.directMode = false;
        popup.addToNotification(popup.primaryDesc, popup.actionType, popup.serviceId);
        popup.showAlert(popup.primaryDesc, popup.actionType, popup.serviceId);
    }
}
