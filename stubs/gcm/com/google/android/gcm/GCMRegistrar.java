/*
 * Stand-in for Google's push service client (com.google.android.gcm), which is not served: only the members
 * the app calls. register() gives the device a registration id of its own, stores it and reports it to the
 * app's GCMIntentService, as the push service would; messages reach the app as the push service's
 * com.google.android.c2dm.intent.RECEIVE broadcast to GCMBroadcastReceiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Every device can take push messages here. */
    public static void checkDevice(Context context) {
    }

    /** The app must declare the service that takes the push service's intents. */
    public static void checkManifest(Context context) {
        if (context.getPackageManager().resolveService(serviceIntent(context), 0) == null)
            throw new IllegalStateException("No " + context.getPackageName() + ".GCMIntentService in the manifest");
    }

    static Intent serviceIntent(Context context) {
        return new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    /** The stored registration id, or "" before registration. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    public static void register(Context context, String senderId) {
        String registrationId = getRegistrationId(context);
        if (registrationId.length() == 0) {
            registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
            preferences(context).edit().putString("regId", registrationId).commit();
        }
        context.startService(serviceIntent(context).setAction(REGISTRATION).putExtra("registration_id", registrationId));
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean("onServer", flag).commit();
    }
}
