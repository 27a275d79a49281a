/*
 * An activity whose only content is a dialog built from the closingdialog layout, retitled with
 * the new-videos texts, with its two buttons relabelled Open and Later.
 */
package com.ixviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the user, when the download notice is due, that the videos were updated: Open starts the app, Later
 * closes the notice.
 */
public class NotificationPopup extends Activity {
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.closingdialog, null);
        ((TextView) view.findViewById(R.id.titletext)).setText(R.string.NewVideos);
        ((TextView) view.findViewById(R.id.tipText)).setText(R.string.NewVideosText);
        Button open = (Button) view.findViewById(R.id.okButton);
        Button later = (Button) view.findViewById(R.id.cancelButton);
        open.setText(R.string.open);
        later.setText(R.string.later);
        // The dialog cannot be cancelled, so back presses and outside taps do nothing; the two
        // buttons are the only way out.
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        // The listeners get the dialog after it is created, so each can dismiss it.
        open.setOnClickListener(new RelaunchAppClickListener(this, dialog));
        later.setOnClickListener(new DismissAndFinishClickListener(this, dialog));
        dialog.show();
    }
}
