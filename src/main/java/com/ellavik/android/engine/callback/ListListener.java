package com.ellavik.android.engine.callback;

import java.util.List;

public interface ListListener {
    /** The rows fetched, or null when there are none. */
    void onListFetched(List rows);
}
