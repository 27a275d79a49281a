/*
 * Forwards each received intent, keeping its action and extras, to DownloadServiceReceiver as a
 * service start; any failure is logged, not rethrown.
 */
package com.platform.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlaramReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
      try {
          // i aliases the received intent, so setClass retargets it in place rather than on a
          // copy.
          Intent i = intent;
          i.setClass(context, DownloadServiceReceiver.class);
          Log.e("AlarmReceiver", "start service");
          context.startService(i);

      } catch (Exception ex) {
          ex.printStackTrace();
          Log.e("AlarmReceiver", "exception" + ex.getMessage());
      }
  }
}
