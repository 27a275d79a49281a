/*
 * Base screen that builds five helper objects in onCreate and exposes them as public fields for
 * subclasses and other code. The engine and request helpers are released through releaseHelpers,
 * which both finish and onDestroy call, so a screen that is finished and later destroyed runs it
 * twice; the push, parser and lazy-loader helpers get no release call here.
 */
package com.ixviria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyLoader;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.parser.AptvParser;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ixviria.push.PushRegistrar;

/**
 * Base activity that creates the shared helpers and releases them on finish and on destroy.
 */
public class BaseActivity extends Activity {
    public Context context = null;

    public EngineHelper engineHelper = null;

    public DmRequestManager dataHelper = null;

    public PushRegistrar ixviriaHelper = null;

    public AptvParser utilHelper = null;

    public LazyLoader lazyLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // Helpers are built before super.onCreate, each given this activity as its context.
        engineHelper = new EngineHelper(this);
        dataHelper = new DmRequestManager(this);
        ixviriaHelper = new PushRegistrar(this);
        utilHelper = new AptvParser(this);
        lazyLoader = new LazyLoader(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the EngineHelper and removes the DmRequestManager callbacks; the null checks cover a
     * call before onCreate has assigned them.
     */
    private void releaseHelpers() {
        if (engineHelper != null) {
            engineHelper.stop();
        }
        if (dataHelper != null) {
            dataHelper.deregisterCallbacks();
        }
    }

    /**
     * Ends this screen before the application exits.
     */
    final void prepareExit() {
        finish();
    }

    /**
     * Shows a non-cancelable dialog whose cancel button is hidden, so the button labelled
     * buttonText, handled by RetryClickListener, is the only way out; a layout lacking any of the
     * four ids makes a call fail and the catch then shows nothing.
     */
    public final void showClosingDialog(String title, String tip, String buttonText) {
        try {
            ExitDialog dialog = new ExitDialog(this);
            dialog.setContentView(R.layout.closingdialog);
            Button retryButton = (Button) dialog.findViewById(R.id.okButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            retryButton.setText(buttonText);
            cancelButton.setVisibility(View.GONE);
            TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
            titleText.setText(title);
            TextView tipTextView = (TextView) dialog.findViewById(R.id.tipText);
            tipTextView.setText(tip);
            retryButton.setOnClickListener(new RetryClickListener(this));
            cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        releaseHelpers();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // finish releases the helpers first; super.onBackPressed then runs its own handling on a
        // screen already finishing.
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also covers a screen the system destroys without finish, such as on rotation.
        releaseHelpers();
        super.onDestroy();
    }
}
