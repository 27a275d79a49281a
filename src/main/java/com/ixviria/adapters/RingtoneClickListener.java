/*
 * Handles taps on a ringtone row's play, set-as and share buttons, and each button's tag holds the
 * row position. Play and set use the clip at external storage + ringtone folder + serviceId +
 * ".mp3" when that file exists. Otherwise they store the wanted action on the adapter, check
 * network and storage, and start a download that DownloadReceiver later turns into play or set.
 * listPos tracks the playing row, so tapping that row again stops it. Share may first show a
 * mobile data warning and then continue through ShareConfirmListener.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixviria.R;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;

final class RingtoneClickListener implements View.OnClickListener {
    final RingtoneListAdapter adapter;

    RingtoneClickListener(RingtoneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ringtoneplay_img_LL:
                this.adapter.selectedPosition = (Integer) v.getTag();
                // Example: if listPos is 2, tapping row 2 falls through to the stop path, while
                // tapping row 5 sets listPos to 5 and starts row 5.
                if (this.adapter.listPos != this.adapter.selectedPosition) {
                    this.adapter.listPos = this.adapter.selectedPosition;
                    // The cached clip is named by serviceId plus ".mp3" inside the ringtone folder
                    // on external storage.
                    File rtFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId).append(".mp3").toString());
                    String ringtonePath = rtFile.getAbsolutePath();
                    // Whatever clip is playing is stopped first, whether the new one is local or
                    // must be downloaded.
                    this.adapter.stopPlayback();
                    if (RingtoneListAdapter.fileExists(rtFile.toString())) {
                        this.adapter.lastEvent = "RPlay";
                        Common.storeEvent(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.lastEvent, this.adapter.context);
                        Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                        RingtoneListAdapter.playRingtone(this.adapter, ringtonePath);
                        return;
                    }
                    // The play events are recorded before the network and storage checks, so they
                    // are logged even if the download never starts.
                    this.adapter.lastEvent = "RPlay";
                    Common.storeEvent(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.lastEvent, this.adapter.context);
                    Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                    // DownloadReceiver dispatches on action when the download completes, so it
                    // must be set before downloadRingtone is called.
                    this.adapter.action = "play";
                    ServiceFragment item = (ServiceFragment) this.adapter.getItem(this.adapter.selectedPosition);
                    String ringtoneUrl = this.adapter.fetchServiceUrl(this.adapter.selectedPosition);
                    // A null URL from fetchServiceUrl gets the same network message as having no
                    // connection.
                    if (ringtoneUrl == null || !Common.isNetworkConnected(this.adapter.context)) {
                        Toast.makeText(this.adapter.context, "Network Not Available", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Common.isStorageMounted()) {
                        Toast.makeText(this.adapter.context, "Please wait...", Toast.LENGTH_LONG).show();
                        // Setting -1 before notifyDataSetChanged redraws every row as not playing
                        // while the download runs. The position is restored right after, because
                        // DownloadReceiver only plays when listPos is not -1.
                        this.adapter.listPos = -1;
                        this.adapter.notifyDataSetChanged();
                        this.adapter.listPos = this.adapter.selectedPosition;
                        // The serviceId is passed along with the URL so the download is tied to
                        // this item.
                        this.adapter.downloadRingtone(ringtoneUrl, item.serviceId);
                        return;
                    } else {
                        Toast.makeText(this.adapter.context, "Inner space Not Available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same row tapped while playing: log RStop, stop the clip, clear listPos and
                // redraw.
                this.adapter.lastEvent = "RStop";
                Common.storeEvent(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.lastEvent, this.adapter.context);
                Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                this.adapter.stopPlayback();
                this.adapter.listPos = -1;
                this.adapter.notifyDataSetChanged();
                return;
            case R.id.ringtone_setas_LL:
                this.adapter.selectedPosition = (Integer) v.getTag();
                this.adapter.lastEvent = "RSet";
                Common.storeEvent(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, this.adapter.lastEvent, this.adapter.context);
                Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                // Setting a ringtone stops any playback and clears listPos first, and preListPos
                // records the row being set.
                this.adapter.listPos = -1;
                this.adapter.stopPlayback();
                this.adapter.preListPos = this.adapter.selectedPosition;
                File ringFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId).append(".mp3").toString());
                if (RingtoneListAdapter.fileExists(ringFile.toString())) {
                    // This rebuilds the same path as ringFile for setAsRingtone.
                    String rtPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(Common.getRingtoneFolder()).append(((ServiceFragment) this.adapter.items.get(this.adapter.selectedPosition)).serviceId).append(".mp3").toString();
                    RingtoneListAdapter.setAsRingtone(this.adapter, rtPath);
                    return;
                }
                // listPos stays -1 on this path. DownloadReceiver's set branch does not check
                // listPos, so setting still runs after the download.
                this.adapter.action = "set";
                ServiceFragment item = (ServiceFragment) this.adapter.getItem(this.adapter.selectedPosition);
                String ringtoneUrl = this.adapter.fetchServiceUrl(this.adapter.selectedPosition);
                if (ringtoneUrl == null || !Common.isNetworkConnected(this.adapter.context)) {
                    Toast.makeText(this.adapter.context, "Network Not Available", Toast.LENGTH_SHORT).show();
                    return;
                } else if (Common.isStorageMounted()) {
                    Toast.makeText(this.adapter.context, "Please wait...", Toast.LENGTH_LONG).show();
                    this.adapter.downloadRingtone(ringtoneUrl, item.serviceId);
                    return;
                } else {
                    Toast.makeText(this.adapter.context, "Inner space Not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ringtone_share_LL:
                // Share uses sharePosition rather than selectedPosition. A tag of -1 does
                // nothing.
                this.adapter.sharePosition = (Integer) v.getTag();
                if (this.adapter.sharePosition != -1) {
                    this.adapter.lastEvent = "RShare";
                    Analytics.logEvent(this.adapter.lastEvent, ((ServiceFragment) this.adapter.items.get(this.adapter.sharePosition)).serviceId, new StringBuilder(String.valueOf(EngineUtils.getServerTime())).toString(), Analytics.Container.RINGTONES);
                    // A stored value of "0" shares at once. No value, or any other value, shows
                    // the mobile data dialog first.
                    String lastSavedItem = this.adapter.context.getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE).getString("SHARECONTINUE", null);
                    Log.i(this.adapter.logTag, new StringBuilder(" lastSavedItem in SHARECONTINUE :").append(lastSavedItem).toString());
                    if (lastSavedItem == null || !lastSavedItem.equalsIgnoreCase("0")) {
                        // The callback is kept on the adapter, and the dialog calls it back if the
                        // user continues.
                        this.adapter.callback = new ShareConfirmListener(this);
                        new MobileDataWarningDialog(this.adapter.context, this.adapter.callback, true).show();
                        return;
                    }
                    RingtoneListAdapter.shareRingtone(this.adapter);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
