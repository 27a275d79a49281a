/*
 * Click handler whose onClick does nothing, so a view on ContinueActivity that uses it takes taps
 * with no effect.
 */
package com.ixviria;

import android.view.View;

final class ContinueNoopClickListener implements View.OnClickListener {
    final ContinueActivity activity;

    ContinueNoopClickListener(ContinueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // No action
    }
}
