/*
 * Entry screen that either forwards straight to AptvNew or waits for the user's OK. onCreate dims
 * the background, starts a RegistrationTask, then reads CONTINUE from preferences named after the
 * package; a stored "0" forwards at once, anything else attaches OkClickListener. It also cancels
 * a saved notification id and records the intent's launch type in AppConfig.
 */
package com.ixviria;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;

public class ContinueActivity extends Activity {

    public static String TAG = "ContinueActivity";

    public Drawable background;
    String pendingValue = null;
    public Context context = null;
    String deviceId = null;
    EditText mobileNumberInput;

    private Typeface dinProTypeface;
    CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continuelayout);
        context = this;

        background = findViewById(R.id.background).getBackground();
        // Alpha runs from 0 to 255, so 50 leaves the background faint; the forwarding branch
        // raises it to 250.
        background.setAlpha(50);

        dinProTypeface = Typeface.createFromAsset(getAssets(), "dinpro-regular.otf");
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        if (dinProTypeface != null) {
            checkBox.setTypeface(dinProTypeface);
        }

        TextView continueText = (TextView) findViewById(R.id.continuetext);
        mobileNumberInput = (EditText) findViewById(R.id.mobilenumber);
        mobileNumberInput.setText("");
        mobileNumberInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }
        // Registration starts before the CONTINUE check, so it runs even when this screen forwards
        // and finishes at once.
        startRegistration(this);

        String continueId = prefs.getString("CONTINUE", null);
        Log.i("ContinueActivity", " lastSavedItem in CONTINUE :" + continueId);
        // Only "0" forwards, compared ignoring case; a missing value or any other text waits for
        // the OK tap.
        if (continueId != null && continueId.equalsIgnoreCase("0")) {
            background.setAlpha(250);
            startActivity(new Intent(this, AptvNew.class));
            this.finish();
        } else {
            TextView okText = (TextView) findViewById(R.id.ok);
            okText.setOnClickListener(new OkClickListener(this));
        }

        int notifyId = prefs.getInt("NOTIFY_ID", -1);
        // Ids of zero or below count as none; after cancelling, -1 is written so the same
        // notification is not cancelled again on the next start.
        if (notifyId > 0) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
                // remove the saved id.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("NOTIFY_ID", -1);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        int launchType = 0;
        if (intent != null) {
            // A missing launchtype extra gives 0, which is stored the same way.
            launchType = intent.getIntExtra("launchtype", 0);
            AppConfig.getInstance().launchMode = launchType;
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.i("Continue", "Laucnch mode =" + launchType);
        }

        continueText.setOnClickListener(new ContinueNoopClickListener(this));
    }

    /**
     * Passes the given context as the single argument to a new RegistrationTask built with this
     * activity.
     */
    public final void startRegistration(Context context) {
        RegistrationTask task = new RegistrationTask(this);
        task.execute(new Context[] {
            context
        });
    }

}
