package com.ixviria;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellavik.android.engine.listeners.NotificationListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ixviria.push.PushRegistrar;

/**
 * Takes the push service's registration id to the notification server, and its messages (a notification as
 * XML in the extra "message") to the app's timed notifications.
 */
public class GCMIntentService extends GCMBaseIntentService {
    @Override
    protected void onRegistered(final Context context, String registrationId) {
        new PushRegistrar(context).sendNotificationRequest(new NotificationListener() {
            @Override
            public void onResult(String result) {
                Log.d("C2DM", "notification server: " + result);
                if (result.equals("Registraion is Successful"))
                    GCMRegistrar.setRegisteredOnServer(context, true);
            }
        });
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        EngineUtils.parseResponse(context, intent.getStringExtra("message"));
    }
}
