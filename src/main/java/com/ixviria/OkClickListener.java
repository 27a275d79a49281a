package com.ixviria;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * OK on the welcome screen: remembers it (CONTINUE "0", so the screen is skipped from then on) and goes on to
 * AptvNew.
 */
final class OkClickListener implements View.OnClickListener {
    final ContinueActivity activity;

    OkClickListener(ContinueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("CONTINUE", "0").commit();
        activity.background.setAlpha(250);
        activity.startActivity(new Intent(activity, AptvNew.class));
        activity.finish();
    }
}
