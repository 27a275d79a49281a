package com.ellavik.android.engine.callback;

import com.ellavik.android.engine.data.model.BaseRecord;

public interface DetailCallback {
    /** The first record found, or null when there is none. */
    void onDetail(BaseRecord record);
}
