/*
 * Reacts to download-manager broadcasts for the video download queue. After stopping when the
 * stored MIME marker is "audio", it sets file paths on the shared state, loads download details
 * and, only for ACTION_DOWNLOAD_COMPLETE, checks the status of the download id kept by Common.
 * Success records the video and starts the next one; a failure is mapped to an error name, logged
 * to analytics, and then leads to the next download, a retry, or notifyUser, which saves the
 * reason and schedules a notification. Every exception is printed and swallowed, so the broadcast
 * itself never fails.
 */
package com.platform.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;
import com.platform.utils.DownloadStatusHelper;

import java.io.File;

/**
 * 
 * Implementation of {@link BroadcastReceiver} to check download status.
 * 
 *
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    /**
     * Copied in onReceive so notifyUser, which takes no Context, can use it; it is null until
     * onReceive has run.
     */
    private Context context = null;
    /**
     * Last status read from DownloadStatusHelper, compared with STATUS_SUCCESSFUL and the
     * DownloadManager error codes.
     */
    private int errorCode = 0;
    SharedPreferences prefs;

    /**
     * The reason is written to downloadlistfailed.bin and a failure event logged only while
     * Common.notifyScheduled is false; scheduling the notification, fetching ringtones and posting
     * analytics run on every call.
     */
    private void notifyUser(String failReason){
        Log.d("DownloadManagerReceiver", "notify user:"+failReason+context.getFilesDir()+ "/downloadlistfailed.bin");
        Muftapplication.getState().downloadListFailedPath=  context.getFilesDir() + "/downloadlistfailed.bin";
        if(!Common.notifyScheduled) {
            Common.saveObject(failReason, Muftapplication.getState().downloadListFailedPath);
            Analytics.logAndSaveEvent("VideoDownloadFailednotify",Common.getDownloadingServiceId(context) ,"" + EngineUtils.getServerTime(), Container.DOWNLOAD, "NA");
        }
        Common.scheduleDownloadNotify(context);
        Common.downloadRingtones(context);

        Analytics.postEvents(context, false);
        // Creates a .nomedia path via mkdirs in each of the video, ringtone and wallpaper folders
        // on external storage when missing; any exception here is ignored.
        try {
            File videoNomedia = new File(Environment.getExternalStorageDirectory() + Common.getVideoFolder() + ".nomedia");
            if (!videoNomedia.exists()) {
                videoNomedia.mkdirs();
            }
            File ringtoneNomedia = new File(Environment.getExternalStorageDirectory() + Common.getRingtoneFolder() + ".nomedia");
            if (!ringtoneNomedia.exists()) {
                ringtoneNomedia.mkdirs();
            }
            File wallpaperNomedia = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder() + ".nomedia");
            if (!wallpaperNomedia.exists()) {
                wallpaperNomedia.mkdirs();
            }
        } catch (Exception e) {

        }
    }

  @Override
  public void onReceive(Context con, Intent intent) {
      // A null context or intent ends the call before any state is touched.
      if ((con == null) || (intent == null)) {
          return;
      }
      try {
          prefs = con.getSharedPreferences("MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
          context = con;
          // If no marker is stored, getString returns null and equalsIgnoreCase throws, which the
          // outer catch swallows, so nothing further runs; "audio" in any letter case also ends
          // processing.
          String downloadedMime = prefs.getString("Downloaded_Mime",null);
          if(downloadedMime.equalsIgnoreCase("audio")) {
              return;
          }

          Log.d("DownloadManagerReceiver", "DownloadManagerReceiver" + intent);
          Log.d("DownloadManagerReceiver", "DownloadManagerReceiver" + intent.getExtras());

          String action = intent.getAction();
          // The URL list and analytics list files live in the app's internal files directory, and
          // both paths are stored on the shared state from getState.
          Muftapplication.getState().downloadUrlsListPath = con.getFilesDir()
                  + "/downloadurlsListPath.bin";
          Common.loadDownloadDetails(con);
          new Analytics(con);
          Muftapplication.getState().analyticsListPath  = con.getFilesDir() + "/analyticslistpath.bin";

          // Any other action stops after the setup above.
          if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
              try {
                  DownloadStatusHelper downloadStatusHelper = new DownloadStatusHelper(context);
                  // The status is looked up for the id that Common stores, not an id from the
                  // intent's extras.
                  errorCode = downloadStatusHelper.getStatus(Common.getDownloadId(context));
                  if (DownloadManager.STATUS_SUCCESSFUL == errorCode) {
                      if (AppConfig.getInstance().debugEnabled) {
                          Log.d("DownloadManagerReceiver", "download complete with id : "+Common.getDownloadId(context));
                      }
                      // Success: log the event, record the completed video, then start the next
                      // download with the flag false.
                      Analytics.logAndSaveEvent("VideoDownloadSuccess", Common.getDownloadingServiceId(context),"" + EngineUtils.getServerTime(), Container.DOWNLOAD, "NA");
                      Common.addCompletedVideo(context);
                      Common.downloadNextVideo(context,false);
                      return;
                  }


                  String downloadError = "";

                  // Maps known DownloadManager error codes to their names, e.g.
                  // ERROR_INSUFFICIENT_SPACE (1006) gives "ERROR_INSUFFICIENT_SPACE", while an
                  // unmatched value such as 16 gives "ERROR_UNIDENTIFIED :16".
                  switch (errorCode) {
                      case DownloadManager.ERROR_CANNOT_RESUME:
                          downloadError = "ERROR_CANNOT_RESUME";
                          break;
                      case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                          downloadError = "ERROR_DEVICE_NOT_FOUND";
                          break;
                      case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                          downloadError = "ERROR_FILE_ALREADY_EXISTS";
                          break;
                      case DownloadManager.ERROR_FILE_ERROR:
                          downloadError = "ERROR_FILE_ERROR";
                          break;
                      case DownloadManager.ERROR_HTTP_DATA_ERROR:
                          downloadError = "ERROR_HTTP_DATA_ERROR";
                          break;
                      case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                          downloadError = "ERROR_INSUFFICIENT_SPACE";
                          break;
                      case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                          downloadError = "ERROR_TOO_MANY_REDIRECTS";
                          break;
                      case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                          downloadError = "ERROR_UNHANDLED_HTTP_CODE";
                          break;
                      case DownloadManager.ERROR_UNKNOWN:
                          downloadError = "ERROR_UNKNOWN";
                          break;
                      default:
                          downloadError = "ERROR_UNIDENTIFIED :"+errorCode;
                          break;
                  }
                  if (AppConfig.getInstance().debugEnabled) {
                      Log.d("DownloadManagerReceiver", "DownloadManagerReceiver failed : " + downloadError);
                  }
                  String sertid = Common.getDownloadingServiceId(context);
                   // Every failure but insufficient space logs the reason with the video size, and
                   // each path below calls downloadNextVideo, so the queue continues past the
                   // failed item.
                   if (!downloadError.equalsIgnoreCase("ERROR_INSUFFICIENT_SPACE")){
                        Analytics.logAndSaveEvent("VideoDownloadFailed", Common.getDownloadingServiceId(context), ""+EngineUtils.getServerTime(), Container.DOWNLOAD, downloadError+"#"+Common.videoSizeMb(sertid));
                        // With no service id there is no file to check, so the next download
                        // starts directly.
                        if(sertid!=null) {
                           // The file checked is the service id plus ".3gp", e.g. id "abc" checks
                           // "abc.3gp".
                           String video = sertid + ".3gp";
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("DownloadManagerReceiver", "Err_unknown"+video);
                            }
                            // A file for the video exists: deleteVideoIfSmall runs on it, then the
                            // video is recorded as completed before moving on.
                            if(Common.videoFileExists(video)){
                                if (AppConfig.getInstance().debugEnabled) {
                                    Log.d("DownloadManagerReceiver", "Err_unknown file exist"+video);
                                }
                               Common.deleteVideoIfSmall(video,context);
                               Common.addCompletedVideo(context);
                               Common.downloadNextVideo(context,false);
                            }
                            else {
                                if (AppConfig.getInstance().debugEnabled) {
                                    Log.d("DownloadManagerReceiver", "Err_unknown file not exist"+video);
                                }
                                Common.downloadNextVideo(context,false);
                            }

                        }
                        else {
                            Common.downloadNextVideo(context,false);
                        }
                   }
                   else if (downloadError.equalsIgnoreCase("ERROR_INSUFFICIENT_SPACE")) {
                       Log.d("DownloadManagerReceiver", "download complete status :" + downloadError);
                       if (downloadError.equalsIgnoreCase("ERROR_INSUFFICIENT_SPACE")) {
                            Analytics.logAndSaveEvent("VideoDownloadFailed", Common.getDownloadingServiceId(context), "" + EngineUtils.getServerTime(), Container.DOWNLOAD, downloadError + "#" + Common.videoSizeMb(sertid));
                            if(downloadStatusHelper.hasRetryAvailable()) {
                                Common.downloadNextVideo(context,true);
                            }
                            else {
                                notifyUser(downloadError);
                            }
                       }
                       else {
                           notifyUser(downloadError);
                       }

                   }
              } catch (Exception ex) {
                  // Errors while handling the status are printed and end processing of this
                  // broadcast.
                  ex.printStackTrace();
              }
          }

      } catch (Exception ex) {
          ex.printStackTrace();
         }

  }
}
