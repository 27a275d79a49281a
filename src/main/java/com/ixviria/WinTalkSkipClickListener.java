/*
 * Skip handler for WinTalkTime: it finishes the activity with result code 5 and an empty intent.
 */
package com.ixviria;

import android.content.Intent;
import android.view.View;

final class WinTalkSkipClickListener implements View.OnClickListener {
    final WinTalkTime activity;

    WinTalkSkipClickListener(WinTalkTime activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        Intent intent = new Intent();
        // The code is the same as the close button's, so the caller gets an identical result from
        // skip and close.
        activity.setResult(5, intent);
        activity.finish();
    }
}
