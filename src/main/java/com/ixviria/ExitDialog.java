package com.ixviria;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's dialog without a title; its callers give it the closingdialog layout.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
