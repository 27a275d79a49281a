package com.ixviria.c2dm;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Ignore: saves the feedback (not acted on), puts the program on the "don't remind me" list when that is
 * ticked, and closes the popup.
 */
final class IgnoreClickListener implements View.OnClickListener {
    final AptvC2DMPopup popup;
    private final CheckBox dontRemind;
    private final AlertDialog dialog;

    IgnoreClickListener(AptvC2DMPopup popup, CheckBox dontRemind, AlertDialog dialog) {
        this.popup = popup;
        this.dontRemind = dontRemind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        popup.saveFeedbackStatus(popup.notificationRecord, popup, false, dontRemind.isChecked() ? 1 : 0);
        if (dontRemind.isChecked())
            AptvC2DMPopup.addToBlacklist(popup, popup.notificationRecord, popup);
        dialog.dismiss();
        popup.finish();
    }
}
