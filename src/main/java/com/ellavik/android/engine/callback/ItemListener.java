package com.ellavik.android.engine.callback;

import java.util.HashMap;

public interface ItemListener {
    /** The row fetched, keyed by column name, or null when there is none. */
    void onItem(HashMap item);
}
