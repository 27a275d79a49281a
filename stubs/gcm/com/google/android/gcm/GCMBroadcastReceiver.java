/*
 * Stand-in for Google's push service client (com.google.android.gcm): the receiver of the push service's
 * broadcasts, which starts the app's GCMIntentService with them.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setComponent(GCMRegistrar.serviceIntent(context).getComponent()));
    }
}
