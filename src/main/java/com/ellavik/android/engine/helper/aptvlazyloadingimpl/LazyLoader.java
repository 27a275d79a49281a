package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.content.Context;

/**
 * The image loader a screen holds for its lifetime.
 */
public class LazyLoader {
    final Context context;

    public LazyLoader(Context context) {
        this.context = context;
    }
}
