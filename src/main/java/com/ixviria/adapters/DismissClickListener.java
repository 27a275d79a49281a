/*
 * Closes the MobileDataWarningDialog without calling its listener or touching preferences.
 */
package com.ixviria.adapters;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final MobileDataWarningDialog dialog;

    DismissClickListener(MobileDataWarningDialog mobileDataWarningDialog) {
        this.dialog = mobileDataWarningDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
