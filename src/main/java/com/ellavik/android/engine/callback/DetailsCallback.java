package com.ellavik.android.engine.callback;

import java.util.List;

public interface DetailsCallback {
    /** The records found, or null on failure. */
    void onDetails(List records);
}
