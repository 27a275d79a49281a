/*
 * Untitled dialog with a transparent background and two text buttons. With showReminder true, it
 * keeps the layout's own texts and hides the lock image. With false, it is retitled for saving
 * videos, shows the lock image and relabels the buttons Close and Don't Remind. Continue writes a
 * preference only when showReminder is true and always calls the listener.
 */
package com.ixviria.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixviria.R;

public final class MobileDataWarningDialog extends Dialog {
    public ContinueListener listener;
    Context context;
    /**
     * Chooses both the texts shown and whether continue writes the SHARECONTINUE preference.
     */
    boolean showReminder = false;

    public MobileDataWarningDialog(Context context, ContinueListener continueListener, boolean showReminder) {
        super(context);
        this.listener = continueListener;
        this.context = context;
        this.showReminder = showReminder;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mobiledatawarningdialog);
        // A touch outside the dialog doesn't close it, so it ends through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView mobileDataLockImageView = (ImageView) findViewById(R.id.lockhelpimageview);
        TextView continueTextView = (TextView) findViewById(R.id.mobiledatawarning_continue);
        TextView dismissTextView = (TextView) findViewById(R.id.mobiledatawarning_cancle);
        // Hidden first and made visible again only in the non-reminder branch below.
        mobileDataLockImageView.setVisibility(View.INVISIBLE);
        if (!showReminder) {
            ((TextView) findViewById(R.id.mobiledatawarning_Title)).setText("Save Videos for Later");
            ((TextView) findViewById(R.id.mobiledatawarning_Text)).setText(R.string.HelpTip4);
            dismissTextView.setText("Close");
            continueTextView.setText("Don't Remind");
            mobileDataLockImageView.setVisibility(View.VISIBLE);
        }
        // Both listeners hold this dialog and read its fields only when clicked.
        dismissTextView.setOnClickListener(new DismissClickListener(this));
        continueTextView.setOnClickListener(new ContinueClickListener(this));
    }
}
