/*
 * On each broadcast, opens NotificationPopup as a new task, passing under "PACKAGETYPE" whether
 * EngineUtils reports the app running in the background; any exception is logged and swallowed.
 */
package com.platform.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.NotificationPopup;

public class NotifyAlaramReceiver extends BroadcastReceiver {
	// Opens the notification manager screen when the alarm fires.
	private Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
        try{
			Log.e("NotifyAlaramReceiver", "NotifyAlaramReceiver came...........");
			Intent notiEngine = new Intent(this.context, NotificationPopup.class);
			// A new-task flag is required when an activity is started from a receiver's
			// non-activity context.
			notiEngine.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle b = new Bundle();
			b.putBoolean("PACKAGETYPE", EngineUtils.isAppRunningInBackground(this.context));
			notiEngine.putExtras(b);
			context.startActivity(notiEngine);

		} catch (Exception e){
			e.printStackTrace();
			Log.e("NotifyAlaramReceiver", "exception"+e.getMessage());
		}

	}

}
