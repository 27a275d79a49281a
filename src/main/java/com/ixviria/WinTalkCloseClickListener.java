/*
 * Close handler for WinTalkTime: it finishes the activity with result code 5 and an empty intent.
 */
package com.ixviria;

import android.content.Intent;
import android.view.View;

final class WinTalkCloseClickListener  implements View.OnClickListener {
    final WinTalkTime activity;

    WinTalkCloseClickListener(WinTalkTime activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
       Intent intent = new Intent();
        // The skip listener returns the same code 5 and empty intent, so both buttons end the
        // screen the same way.
        activity.setResult(5, intent);
        activity.finish();
    }
}
