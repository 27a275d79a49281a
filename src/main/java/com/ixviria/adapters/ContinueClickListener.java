/*
 * Handles the dialog's continue button. When the dialog was opened with showReminder, it stores
 * "0" under SHARECONTINUE in SHARECONTINUEPREF, then notifies the listener and closes the dialog.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
    final MobileDataWarningDialog dialog;

    ContinueClickListener(MobileDataWarningDialog mobileDataWarningDialog) {
        this.dialog = mobileDataWarningDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.showReminder) {
            SharedPreferences.Editor editor = dialog.context.getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE).edit();
            editor.putString("SHARECONTINUE", "0");
            // commit writes synchronously, so the value is stored before onContinue runs.
            editor.commit();
        }
        dialog.listener.onContinue();
        dialog.dismiss();
    }
}
