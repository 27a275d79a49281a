/*
 * Click handler that dismisses the ExitDialog it was built with when its view is tapped.
 */
package com.ixviria;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final ExitDialog dialog;

    DialogDismissClickListener(BaseActivity activity, ExitDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
