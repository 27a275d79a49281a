package com.ellavik.android.engine.network;

import java.io.InputStream;

public interface ResponseListener {
    /** The HTTP status, or -1 when there was no answer. */
    void onResponseCode(int code);

    /** The body, or null when there was none. */
    void onResponseStream(InputStream stream);
}
