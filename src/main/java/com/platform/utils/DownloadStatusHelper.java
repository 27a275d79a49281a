package com.platform.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * How a DownloadManager download ended.
 */
public class DownloadStatusHelper {
    /** How many times a download that ran out of space is tried again. */
    static final int MAX_RETRIES = 1;
    private final Context context;

    public DownloadStatusHelper(Context context) {
        this.context = context;
    }

    /**
     * DownloadManager.STATUS_SUCCESSFUL for a download that succeeded, else the reason it failed
     * (DownloadManager.COLUMN_REASON); ERROR_UNKNOWN when the download is not known.
     */
    public int getStatus(long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (!cursor.moveToFirst())
                return DownloadManager.ERROR_UNKNOWN;
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_SUCCESSFUL ? status
                    : cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
        } finally {
            cursor.close();
        }
    }

    /** Whether the download may be tried again, counting the tries in Common.retryCount. */
    public boolean hasRetryAvailable() {
        return Common.retryCount++ < MAX_RETRIES;
    }
}
