package com.ixviria;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's download service as the app reads it: Robolectric's DownloadManager records the requests, and
 * this one also answers why a download failed (COLUMN_REASON), which Robolectric's does not, and gives a
 * finished download's address as a phone of the app's SDK era does: the file's own file:// URI.
 */
@Implements(DownloadManager.class)
public class DeviceDownloads extends ShadowDownloadManager {
    static final Map<Long, Integer> reasons = new HashMap<>();

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_URI});
        for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
            DownloadManager.Request request = getRequest(id);
            if (request != null)
                cursor.addRow(new Object[] {id, shadowOf(request).getStatus(), reasons.containsKey(id) ? reasons.get(id) : 0,
                        shadowOf(request).getTitle(), shadowOf(request).getUri().toString()});
        }
        return cursor;
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        DownloadManager.Request request = getRequest(id);
        return request != null && shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL ? shadowOf(request).getDestination() : null;
    }
}
