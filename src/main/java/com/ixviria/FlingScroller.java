package com.ixviria;

import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Holds exactly one scroller. usesLegacyScroller tells callers which field is set; the other stays
 * null.
 */
final class FlingScroller {
    final TouchImageView view;
    boolean usesLegacyScroller;
    Scroller scroller;
    OverScroller overScroller;

    public FlingScroller(TouchImageView view, Context context) {
        this.view = view;
        int i = Build.VERSION.SDK_INT;
        // OverScroller is only available from API level 9
        if (i < 9) {
            usesLegacyScroller = true;
            scroller = new Scroller(context);
        } else {
            usesLegacyScroller = false;
            overScroller = new OverScroller(context);
        }
    }
}
