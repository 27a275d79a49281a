/*
 * Handles the download-complete broadcast for a ringtone that RingtoneListAdapter fetched, and
 * finishes the action the user asked for, as read from the adapter's action field: play, set or
 * share. Only a broadcast whose id matches the adapter's downloadId is acted on. A download
 * recorded as video under Downloaded_Mime in the MyDwnldMIMEPrefs preferences is skipped. From API
 * level 11 the file is reached through the DownloadManager URI. Otherwise, or for set and share
 * when that URI is null, its path is built from external storage, the ringtone folder and the
 * download title.
 */
package com.ixviria.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;

final class DownloadReceiver extends BroadcastReceiver {
    final RingtoneListAdapter adapter;

    DownloadReceiver(RingtoneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Yields -1 when the broadcast carries no download id extra.
        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The progress dialog is closed on any completion broadcast, even one for another
        // download.
        if (this.adapter.progressDialog != null) {
            this.adapter.progressDialog.cancel();
        }
        if (this.adapter.downloadId == completedId) {
            // The preferences are kept on the adapter field as well as being read here.
            this.adapter.preferences = context.getSharedPreferences("MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
            if (!this.adapter.preferences.getString("Downloaded_Mime", null).equalsIgnoreCase("video")) {
                if (this.adapter.action.equalsIgnoreCase("play")) {
                    // listPos is -1 if the user stopped playback or a clip finished during
                    // the download; in that case nothing plays.
                    if (this.adapter.listPos != -1) {
                        String rtPath;
                        // DownloadManager.getUriForDownloadedFile exists from API level 11, so
                        // older platforms take the title-based path below.
                        if (Build.VERSION.SDK_INT >= 11) {
                            // getUriForDownloadedFile returns null when the download did not
                            // succeed, and in that case nothing is played.
                            if (RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId) != null) {
                                rtPath = RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId).toString();
                                RingtoneListAdapter.playRingtone(this.adapter, rtPath);
                                Log.i("RingtonesAdapter", new StringBuilder("Path in downloadReceiver :").append(RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId).toString()).toString());
                            }
                        } else if (RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId) != null) {
                            // Older platforms: locate the file by its download title
                            File ringFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId)).toString());
                            Log.i("RingtonesAdapter", new StringBuilder("Path of downloaded file :").append(ringFile).toString());
                            rtPath = ringFile.getAbsolutePath();
                            // Any clip still playing is stopped before the file check, so playback
                            // ends even when the file turns out to be missing.
                            this.adapter.stopPlayback();
                            if (RingtoneListAdapter.fileExists(ringFile.toString())) {
                                this.adapter.lastEvent = "RPlay";
                                // Events are filed against selectedPosition, the row last tapped.
                                // They are recorded only when the file is on disk.
                                Common.storeEvent(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.lastEvent, context);
                                Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                                RingtoneListAdapter.playRingtone(this.adapter, rtPath);
                            }
                        }
                    }
                } else if (this.adapter.action.equalsIgnoreCase("set")) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        if (RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId) != null) {
                            // The URI string is handed to setAsRingtone, not a file path.
                            RingtoneListAdapter.setAsRingtone(this.adapter, RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId).toString());
                        } else if (RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId) != null) {
                            // Reached when the DownloadManager URI is null. The path is rebuilt
                            // from the download title in the ringtone folder.
                            File ringFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId)).toString());
                            Log.i("RingtonesAdapter", new StringBuilder("Path of downloaded file :").append(ringFile).toString());
                            String rtPath = ringFile.getAbsolutePath();
                            // Playback is stopped before the ringtone is set, but only on this
                            // fallback path.
                            this.adapter.stopPlayback();
                            if (RingtoneListAdapter.fileExists(ringFile.toString())) {
                                RingtoneListAdapter.setAsRingtone(this.adapter, rtPath);
                            }
                        }
                    }
                } else if (this.adapter.action.equalsIgnoreCase("share")) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        if (RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId) != null) {
                            // The share goes through the adapter using the DownloadManager URI
                            // string.
                            this.adapter.shareMedia(RingtoneListAdapter.downloadManager.getUriForDownloadedFile(this.adapter.downloadId).toString());
                        } else if (RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId) != null) {
                            // This fallback mirrors the set branch: a title-based path that is
                            // shared only if the file exists.
                            File ringFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(RingtoneListAdapter.getDownloadTitle(this.adapter.downloadId)).toString());
                            Log.i("RingtonesAdapter", new StringBuilder("Path of downloaded file :").append(ringFile).toString());
                            String rtPath = ringFile.getAbsolutePath();
                            this.adapter.stopPlayback();
                            if (RingtoneListAdapter.fileExists(ringFile.toString())) {
                                this.adapter.shareMedia(rtPath);
                            }
                        }
                    }
                }
            }
        }
    }
}
