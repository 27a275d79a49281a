package com.ixviria;

import android.content.Context;
import android.os.AsyncTask;

import com.ixviria.push.PushRegistrar;

/**
 * Registers the device for push messages off the main thread, once the sender id is known.
 */
final class RegistrationTask extends AsyncTask<Context, Void, Void> {
    final ContinueActivity activity;

    RegistrationTask(ContinueActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        new PushRegistrar(contexts[0]).registerForPush();
        return null;
    }
}
