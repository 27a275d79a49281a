package com.ixviria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ixviria.stub.StubServer;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The phone the tests run the app on: its network and storage, and the operator's server (the stand-in). */
final class Device {
    /** Each test starts as a new process would: the app's static state anew. */
    static void freshProcess() throws Exception {
        for (Object[] field : new Object[][] {{AppConfig.class, "instance"}, {Analytics.class, "savedEvents"}, {Analytics.class, "eventQueue"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Muftapplication.state = null;
        Common.notifyScheduled = false;
        Common.retryCount = 0;
        Common.videoDownloadList = null;
        Common.ringtoneDownloadList = null;
        Common.completedList = null;
        Common.downloadingPosition = -1;
    }

    static StubServer on(int networkType) throws Exception {
        freshProcess();
        network(networkType);
        return StubServer.start();
    }

    /** The network the phone is on now: a ConnectivityManager type, or -1 for none. */
    static void network(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone's Downloads app, which the app looks for before it downloads
        ComponentName downloads = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(downloads);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(downloads,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); addCategory(Intent.CATEGORY_DEFAULT); }});
        DeviceDownloads.reasons.clear();
    }

    /**
     * Does the download service's part for each download the app queued: fetches the address into the
     * destination, marks it done and tells the app (DOWNLOAD_COMPLETE). Robolectric's DownloadManager only
     * records requests.
     */
    static void completeDownloads() throws Exception {
        endDownloads(0);
    }

    /** As completeDownloads, but with reason non-zero each download fails for that reason. */
    static void endDownloads(int reason) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) == null || shadowOf(downloads.getRequest(id)).getStatus() != 0)
                continue;
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (reason != 0) {
                DeviceDownloads.reasons.put(id, reason);
                request.setStatus(DownloadManager.STATUS_FAILED);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                continue;
            }
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    static StubServer onWifi() throws Exception {
        return on(ConnectivityManager.TYPE_WIFI);
    }
}
