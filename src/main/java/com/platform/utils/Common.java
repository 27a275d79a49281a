/*
 * Static helpers and shared download state for queuing video and ringtone downloads through the
 * system DownloadManager, tracking files already on external storage and scheduling a reminder
 * alarm. initStoragePaths must run before readObject or saveObject are given any of the
 * application state paths, because those calls use the paths as file names. downloadNextVideo
 * moves through the video queue one entry at a time, keeping the queue in a file and the current
 * index in preferences. addCompletedVideo records the entry at that index as finished, and once
 * the queue is exhausted the flow schedules the alarm and hands off to downloadRingtones. Folder
 * scans, a view-count map, density-specific image URLs, media sharing and an exit dialog sit
 * alongside.
 */
package com.platform.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ellavik.android.engine.utils.TimeStamp;
import com.ixviria.ExitDialog;
import com.ixviria.R;
import com.platform.data.DownloadList;
import com.platform.data.Muftapplication;
import com.platform.receivers.NotifyAlaramReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Common Function Support
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Common {

    // Menu entry names kept as non-final public statics, so any class can read or reassign them at
    // run time.
    public static String menuPackages                     = "Packages";
    public static String menuMyAccount                    = "MyAccount";
    public static String menuSettings                     = "Settings";
    public static String menuLanguage                     = "Language";
    public static String menuVideoQuality                 = "Video Quality";
    public static String menuNotifications                = "Notifications";
    public static String menuHelp                         = "Help";
    public static String menuContactUs                    = "Contact Us";
    public static String menuAboutUs                      = "About Us";
    public static String menuIndicators                   = "Indicators";
    public static String menuApnSettings                  = "APN Settings";
    public static String menuFaqs                         = "FAQs";
    public static String menuContactDetails               = "Contact Details";
    public static String menuFeedback                     = "Feedback";
    public static String menuPromocode                    = "Promocode";
    public static String menuNetworkStrength              = "NetworkStrength";
    public static String menuNetworkStrengthLevel         = "NetworkStrengthLevel";
    public static String menuDownloadSpeed                = "DownloadSpeed";
    public static String menuBatteryStrength              = "BatteryStrength";
    public static String menuIpAddress                    = "IPAddress";
    public static String menuDefaultAccessPoint           = "DefaultAccessPoint";
    public static String imageExtension                   = "jpg";
    public static String menuAllLanguages                 = "All Languages";

    // Screen density in dpi read by getDensityImageUrl. 120, 160 and 240 pick ldpi, mdpi and hdpi,
    // and any other value picks xhdpi; it starts at 160.
    public static int screenDensity = 160;

    public static Boolean pendingFlag = false;

    public static String selectedLanguage = null;
    // Fetched again from the context each time a download method runs, and used by that method to
    // enqueue its requests.
    public static DownloadManager downloadManager;
    // Id of the last video request. It is -1 while a request is being set up, 0 when building or
    // enqueueing threw, and otherwise the value DownloadManager.enqueue returned.
    public static long videoDownloadId;
    public static long ringtoneDownloadId;

    // Index into videoDownloadList of the video being downloaded. -1 means none yet, so the first
    // increment selects index 0. It is mirrored in the DownloadingPosition preference, which
    // several methods reload over this field.
    public static int downloadingPosition = -1;

    public static String closeConfirmMessage = "Are you sure you want to close Muft TV?";

    public static boolean isEnabled = true;

    public static boolean dialogShown = false;
    public static String pendingPath = null;
    public static String pendingLabel = null;
    public static String pendingText = null;
    public static int downloadCount = 0 ;
    public static int retryCount = 0;
    public static int lastIndex = -1;

    public static boolean isRunning = false;
    public static long lastTimestamp = 0;
    public static long lastDuration = 0;

    /** Holds the Video Download List **/

    public static List videoDownloadList = null;
    // Queue of DownloadList entries for ringtones, mirrored to the ringtoneListPath file so it
    // survives a restart.
    public static List ringtoneDownloadList = null;
    // Entries of videos that finished downloading, persisted to downloadListPath by
    // addCompletedVideo and reloaded by setDownloadList.
    public static List completedList = null;

    /** Downloaded video file names mapped to their view counts **/
    public static HashMap fileCountMap = null;
    // Name caches filled by the folder scans below. Each is created on first use and then appended
    // to on every scan.
    private static List videoFileNames = null;
    private static List ringtoneFileNames = null;
    private static List wallpaperFileNames = null;

    // Service ids of videos completed in the current pass of the queue; cleared once
    // downloadNextVideo runs past the end of the list.
    private static List completedFileIds = null;

    /** Tag used on log messages. */
    public static String logTag = "Common";

    /** DownloadManager Data **/
    static SharedPreferences downloadMimePrefs;
    // Broadcast to NotifyAlaramReceiver, kept here after scheduleDownloadNotify builds it with
    // request code 6997.
    public static PendingIntent notifyPendingIntent;
    // Once true, scheduleDownloadNotify returns without doing anything, so the alarm is set at
    // most once unless other code resets this flag.
    public static boolean notifyScheduled = false;

    public static boolean setupInProgress;

    /** URL to fetch MDN */
    public static String mdnUrl  = "http://app.video.example/Mobile/MDN";

    // Rewrites an image URL to point into a density folder by inserting the folder name before the
    // last path segment. Example with screenDensity 240: a URL ending in /img/logo.png becomes one
    // ending in /img/hdpi/logo.png. A null URL gives null. If the insertion itself fails,
    // insertDensityFolder hands back the URL unchanged.
    public static String getDensityImageUrl(String oldImageURL) {
        String s = null;

        if(null != oldImageURL) {
            try {
                s = new String();

                if (120 == Common.screenDensity) {
                    s += "ldpi";
                } else if (160 == Common.screenDensity) {
                    s += "mdpi";
                } else if(240 == Common.screenDensity) {
                    s += "hdpi";
                } else {
                    s += "xhdpi";
                }
                s = insertDensityFolder(oldImageURL, s);
            } catch (Exception e) {
                if(AppConfig.getInstance().debugEnabled) {
                    Log.e("ContentView", "problem with=" + oldImageURL);
                }
                e.printStackTrace();
            }
        }
        return s;
    }

    // Same scan as getLeastUsedKey, except that keys equal to either exception, ignoring case, are
    // passed over; a null exception excludes nothing. Example: counts {a=4, b=2} with
    // firstException "A" give b.
    public static String getLeastUsedKeyExcluding(String firstException, String secondException) {
        String key = null;
        Integer value = 0;
        HashMap map = (HashMap) readObject(Muftapplication.getState().userViewPath);
        if (null != map && !map.isEmpty()) {
            Set keys = map.keySet();
            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                String tempKey = (String) i.next();
                Integer tempInt = (Integer) map.get(tempKey);

                if(null != firstException && tempKey.equalsIgnoreCase(firstException)) continue;
                if(null != secondException && tempKey.equalsIgnoreCase(secondException)) continue;

                // The test is strictly greater than the best so far, which starts at 0. A key with
                // a count of 0 is never chosen, and on a tie the key met first in HashMap
                // iteration order wins.
                if (tempInt.intValue() > value) {
                    //if tempValue is bigger than value
                    value = tempInt;
                    key = tempKey;

                }
            }
        }

        return key;
    }

    // Lists base names of files in the hidden video folder on external storage, creating the
    // folder if it is absent. Each name is split on dots and the tokens are taken in pairs: the
    // first is kept and the second dropped, so 101.3gp adds 101. A name with no dot still adds its
    // only token before the missing second token throws and is caught. Results go into the shared
    // videoFileNames list, which may already hold entries from earlier calls.
    public static List getVideoFiles() {
        if(null == videoFileNames) {
            videoFileNames = new ArrayList();
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "/KKT_files/.Videos/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // listFiles returns null when the path is not a readable directory. In that case, and when
        // the folder is empty, the cached list is returned as it stands.
        if(dir.listFiles() == null || dir.listFiles().length <= 0) {
            return videoFileNames;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                String fileName = file.getName();
                try {
                    StringTokenizer st = new StringTokenizer(fileName, ".");
                    while (st.hasMoreElements()) {
                        String filename = st.nextElement().toString();
                        videoFileNames.add(filename);
                        // skip the extension
                        st.nextElement().toString();
                        Log.e(logTag, "file available in directory" + filename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return videoFileNames;
    }

    // Points every persisted state file at the app's private files directory and creates the three
    // media folders on external storage. The session timestamp comes from AppConfig when a network
    // is active, and from the device clock through getNtpTime otherwise. Any exception is
    // swallowed, so a failure part way through leaves the later assignments and folders undone.
    public static void initStoragePaths(Activity activity) {
        try {
            Muftapplication.getState().videoListPath                       = activity.getFilesDir() + "/downloadvideos.bin";
            Muftapplication.getState().downloadListPath            = activity.getFilesDir() + "/downloadlist.bin";
            Muftapplication.getState().userViewPath                = activity.getFilesDir() + "/userviewlist.bin";
            Muftapplication.getState().downloadListFailedPath      = activity.getFilesDir() + "/downloadlistfailed.bin";
            Muftapplication.getState().servicesConfigPath        = activity.getFilesDir() + "/likeandsaveVideo.bin";
            Muftapplication.getState().comingSoonSelectPath        = activity.getFilesDir() + "/comingsoonselectPath.bin";
            Muftapplication.getState().storedAnswers           = activity.getFilesDir() + "/surveyResultsPath.bin";
            Muftapplication.getState().videoPlayerLikeDislikePath  = activity.getFilesDir() + "/videoplayerLikeDislikePath.bin";
            Muftapplication.getState().analyticsListPath           = activity.getFilesDir() + "/analyticslistpath.bin";
            Muftapplication.getState().lockServicesPath            = activity.getFilesDir() + "/lockservicesPath.bin";
            Muftapplication.getState().ringtoneListPath            = activity.getFilesDir() + "/ringtonelist.bin";

            Common.setupInProgress = false;

            if(isNetworkConnected(activity)) {
                Muftapplication.getState().timeStamp        = AppConfig.getInstance().timeStamp;
            } else {
                Muftapplication.getState().timeStamp        = getNtpTime();
            }

            // mkdirs on this path creates the media folder plus a directory named .nomedia inside
            // it, not an empty file. The same holds for the two folders below.
            File vdoFile = new File(Environment.getExternalStorageDirectory() + "/KKT_files/.Videos/" + ".nomedia");
            if(!vdoFile.exists()) {
                vdoFile.mkdirs();
            }

            File songFile = new File(Environment.getExternalStorageDirectory() + "/KKT_files/Ringtones/" + ".nomedia");
            if(!songFile.exists()) {
                songFile.mkdirs();
            }

            File picFile = new File(Environment.getExternalStorageDirectory() + "/KKT_files/Wallpapers/" + ".nomedia");
            if(!picFile.exists()) {
                picFile.mkdirs();
            }
        } catch(Exception e) { }
    }

    /** Sets up the state paths and the video map again for the main screen. */
    public static void onSplashComplete(Activity activity) {
        // Paths must be set first, because populateVideoMap saves the rebuilt map to userViewPath.
        initStoragePaths(activity);
        populateVideoMap();
    }

    // Logs an AppExit analytics event, then shows a dialog built from the closingdialog layout
    // with Yes and No buttons and the closeConfirmMessage text. What each button does is left to
    // ExitConfirmListener and ExitCancelListener, and each is given the dialog to act on.
    public  static void showExitDialog(Context context) {

        Analytics.logAndSaveEvent("AppExitClicked", "AppExit", "" + EngineUtils.getServerTime(), Analytics.Container.APPLICATION, "NA");

        String closeMessage = closeConfirmMessage;

        final ExitDialog dialog = new ExitDialog(context);
        dialog.setContentView(R.layout.closingdialog);

        Button confirmButton = (Button)dialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        confirmButton.setText("Yes");
        String cancelButtonString = "No";

        cancelButton.setText(cancelButtonString);

        TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
        titleText.setText("Close");

        TextView messageText = (TextView) dialog.findViewById(R.id.tipText);
        messageText.setText(closeMessage);

        confirmButton.setOnClickListener(new ExitConfirmListener(dialog, context));
        cancelButton.setOnClickListener(new ExitCancelListener(dialog));

        dialog.show();
    }

    // Opens a system chooser for sending uri with the given subject and MIME type. The chooser's
    // main entry is the plain send intent. Apps found for the type whose package name contains one
    // of a fixed set of substrings are added on top as explicit LabeledIntent entries, each
    // carrying the app's label and icon. The title is picked by matching the type ignoring case,
    // and any unlisted type gets the generic title.
    public static void shareMedia(final Context context, Uri uri, String subject, String type) {
        context.getResources();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);

        share.setType(type);

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        String title = null;

        if(type.equalsIgnoreCase("video/*")) {
            title = "share video !";
        } else if(type.equalsIgnoreCase("image/*")) {
            title = "share image !";
        } else if(type.equalsIgnoreCase("audio/*")) {
            title = "share audio !";
        } else {
            title = "share !";
        }

        Intent chooser = Intent.createChooser(share,title);

        // Queried with a separate intent of the same type, so only activities that accept
        // ACTION_SEND for that type are listed.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent,0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each supported target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package containing android.email is not added as an entry; instead the base share
            // intent is pinned to that package.
            if(packageName.contains("android.email")) {
                share.setPackage(packageName);
            } else if(packageName.contains("twitter") || packageName.contains("facebook") ||
            packageName.contains("mms") || packageName.contains("android.gm") ||
                    packageName.contains("whatsapp") || packageName.contains("android.bluetooth")) {
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(type);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                if(packageName.contains("twitter")) {

                } else if(packageName.contains("facebook")) {

                } else if(packageName.contains("mms")) {

                } else if(packageName.contains("android.gm")) {

                } else if(packageName.contains("whatsapp")) {

                }
                // ri.icon is the icon resource id from the app's ResolveInfo, shown next to the
                // label loaded through the package manager.
                intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        context.startActivity(chooser);
    }

    // Advances the video queue and enqueues the next video that is not yet on storage and has an
    // access URL. Without resume, the position first moves past the current entry; with resume,
    // the current entry is considered again. Example with three entries at position 0 and resume
    // false: the position becomes 1, entry 1's file exists so it moves to 2, and entry 2's file is
    // missing with a URL, so entry 2 is downloaded. When the position passes the end, the queue
    // counts as finished, the alarm is scheduled and ringtone downloads start.
    public static void downloadNextVideo(Context c, boolean resume) {
        boolean isAvail = isDownloadManagerAvailable(c);

        if(!isAvail) {
            Toast.makeText(c, "Some problem Occured while fetching Vfile", Toast.LENGTH_SHORT).show();
        } else {
            File downloadFolder = new File(Environment.getExternalStorageDirectory() + getVideoFolder());
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }

            downloadManager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            videoDownloadId = -1;

            // An empty in-memory queue is reloaded from the queue file, and the saved position is
            // restored with it so the two stay in step. If that file is missing, the method does
            // nothing more.
            if(null == videoDownloadList || videoDownloadList.size() <= 0) {
                if (fileExists(Muftapplication.getState().videoListPath)) {
                    videoDownloadList = (List) readObject(Muftapplication.getState().videoListPath);
                    downloadingPosition = PrefsHelper.getInt(c, "DownloadingPosition");
                }
            }

            if (null != videoDownloadList && videoDownloadList.size() > 0) {
                readObject(Muftapplication.getState().downloadListPath);
                if(!resume) {
                    downloadingPosition++;
                }
                // The loop runs at most once per entry and stops at the first missing file that
                // has a URL. Missing files without a URL are skipped just like existing ones.
                if (downloadingPosition < videoDownloadList.size()) {
                    for (int i = 0; i < videoDownloadList.size(); i++) {
                        if (downloadingPosition < videoDownloadList.size()) {
                            boolean exists = videoFileExists(((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId + ".3gp");

                            if (exists) {
                                Log.e(logTag, "file  exist: " + ((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId + ".3gp");
                                downloadingPosition++;
                            } else {
                                Log.e(logTag, "file Not exist: " + ((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId + ".3gp");
                                if (downloadingPosition >= videoDownloadList.size() || null != ((DownloadList) videoDownloadList.get(downloadingPosition)).mAccessurl) {
                                    break;
                                } else {
                                    downloadingPosition++;
                                }
                            }
                        }
                    }
                }

                if (downloadingPosition < videoDownloadList.size()) {
                    // Spaces in the URL are escaped before parsing, so a path part like a b.3gp
                    // becomes a%20b.3gp; other characters pass through as they are.
                    Uri uri = Uri.parse(((DownloadList) videoDownloadList.get(downloadingPosition)).mAccessurl.trim().replace(" ", "%20"));

                    String videoMime = "video";
                    // Stores video under Downloaded_Mime in MyDwnldMIMEPrefs, overwriting the
                    // audio value that downloadRingtones writes, so the key always holds the
                    // family of the latest request.
                    downloadMimePrefs = c.getSharedPreferences("MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = (downloadMimePrefs).edit();
                    editor.putString("Downloaded_Mime", videoMime);
                    editor.commit();
                    downloadMimePrefs.getString("Downloaded_Mime", null);
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId + ".3gp");
                        request.setDescription("KKT Video ");
                        // The file is named from the entry's service id plus .3gp. The existence
                        // check above and videoFileExists look for that same name, so a finished
                        // file is skipped on later passes.
                        request.setDestinationInExternalPublicDir("/KKT_files/.Videos/", ((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId + ".3gp");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        } else {
                            request.setShowRunningNotification(false);
                        }
                        // A throw anywhere while building or enqueueing the request leaves
                        // videoDownloadId at 0. That 0 is still stored on the entry and saved
                        // below.
                        videoDownloadId = downloadManager.enqueue(request);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        } else {
                            request.setShowRunningNotification(false);
                        }
                        Log.e(logTag, "downloadref id: " + videoDownloadId);

                    } catch (Throwable e) {
                        videoDownloadId = 0;
                        e.printStackTrace();
                    }
                    Log.e(logTag, "downloading url : " + uri + "Position : " + downloadingPosition + "Id :" + videoDownloadId);
                    ((DownloadList) videoDownloadList.get(downloadingPosition)).mdownloadId = videoDownloadId;
                    // The whole queue is rewritten so the stored download id survives a restart.
                    // Position and reference go to preferences afterwards.
                    saveObject(videoDownloadList, Muftapplication.getState().videoListPath);

                    Analytics.logAndSaveEvent("VideoDownloading", ((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId, "" + EngineUtils.getServerTime(), Analytics.Container.DOWNLOAD, "NA");
                    // Each video request posts the saved analytics events at once. Ringtone
                    // requests only save theirs until the ringtone pass ends.
                    Analytics.postSavedEvents(c);

                    PrefsHelper.putInt(c, "DownloadingPosition", downloadingPosition);
                    PrefsHelper.putLong(c, "DownloadReference", videoDownloadId);
                } else {
                    /** All videos are handled, ringtones can be downloaded **/
                    Analytics.postSavedEvents(c);

                    if (null != videoDownloadList && videoDownloadList.size() > 0 ) {
                        // Clamps the position to the last index. A later call without resume then
                        // increments it past the end again and lands in this branch.
                        downloadingPosition = videoDownloadList.size() - 1;
                    }

                    scheduleDownloadNotify(c);

                    // Completed ids belong to this pass of the queue, so they are dropped before
                    // the ringtone stage starts.
                    if (null != completedFileIds) {
                        completedFileIds.clear();
                    }

                    downloadRingtones(c);
                }
            }
        }
    }

    // Serializes obj with Java object serialization to filePath, replacing any existing file. obj
    // and everything it references must be Serializable. Any failure, including a non-serializable
    // object or a missing directory, is logged and swallowed, so callers cannot tell whether the
    // write happened.
    public static void saveObject(Object obj, String filePath) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(filePath)));
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            Log.e(logTag, "save object failed " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    // id is the full file name in the video folder. The size in megabytes, fractions kept, is
    // compared with videoMinSize, which is 2 when unset or not a number. Example: 2,097,151 bytes
    // is just under 2 MB and is deleted, 2,097,152 bytes is 2 MB and is kept. A missing file counts
    // as 0 bytes. Only a kept file schedules the notification.
    public static void deleteVideoIfSmall(String id, Context context) {
        double minSize = 2;
        if(null != AppConfig.getInstance().videoMinSizeMb) {
            try {
                minSize = Double.parseDouble(AppConfig.getInstance().videoMinSizeMb);
                Log.e("VideosFragment", "vdominsize from server :" + minSize);
            } catch (Exception e) {
                e.printStackTrace();
                minSize = 2;
            }
        }

        try {
            File exteral = new File(Environment.getExternalStorageDirectory() + getVideoFolder(), id);
            long sizeInKb = exteral.length() / 1024;
            double sizeInMb = sizeInKb / 1024.0;
            if (sizeInMb < minSize) {
                // The delete result is not checked, and the surrounding catch swallows any
                // exception, so a failed delete leaves the file in place without notice.
                exteral.delete();
            } else {
                scheduleDownloadNotify(context);
            }
        } catch (Exception ex) {
        }
    }

    // Reports an event to the server as a GET request. The URL is built from the host in the
    // sgduip string resource, the stored msisdn, the service id, the event name and the local time
    // as yyyy-MM-dd HH:mm:ss. Parameter values are joined into the URL as given, and a null msisdn
    // or a failed date format appears as the text null. The request runs through HttpClient2 with
    // a ResponseCallback holding that client.
    public static void storeEvent(String sid, String eventName, Context c) {
        String storeEventActionurl = null;
        String formattedDate = null;

        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time =&gt; " + cal.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formattedDate = df.format(cal.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        storeEventActionurl = "http://"
                + c.getString(R.string.sgduip)
                + "/IxviRia/StoreEventAction.action?msisdn="
                + AppConfig.getInstance().msisdn
                + "&sid="
                + sid
                + "&event="
                + eventName
                + "&dt=" + formattedDate;

        if(AppConfig.getInstance().debugEnabled) {
            Log.d(logTag, "StoreEventActionurl: " + storeEventActionurl);
        }

        HttpClient2 storeEventActionClient = new HttpClient2(c);
        storeEventActionClient.execute(storeEventActionurl, new ResponseCallback(storeEventActionClient));
    }

    // Replaces the video queue with videoList and persists it to videoListPath, also reloading
    // completedList when the completed file exists. A null or empty argument still empties a
    // non-empty current queue in place, but saves nothing, so the queue file on disk keeps its old
    // entries. downloadingPosition is not touched here.
    public static void setDownloadList(List videoList) {
        if (null != videoDownloadList && videoDownloadList.size() > 0) {
            videoDownloadList.clear();
        }

        if (null != videoList && videoList.size() > 0) {
            videoDownloadList = videoList;
            saveObject(videoList, Muftapplication.getState().videoListPath);
            if (fileExists(Muftapplication.getState().downloadListPath)) {
                completedList = (List) readObject(Muftapplication.getState().downloadListPath);
            }
        }
    }

    /** Returns 0 when not connected, 1 on cellular and 2 on Wi-Fi or WiMAX. */
    public static int getNetworkType(Context ctx) {
        // Any exception, such as a missing connectivity service, yields 0, the same as no network.
        int networkType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (null != networkInfo && networkInfo.isConnected()) {
                int currentNetworkType = networkInfo.getType();

                // Wi-Fi and WiMAX give 2; every other connected type, Ethernet included, falls to
                // 1.
                if((ConnectivityManager.TYPE_WIFI == currentNetworkType) || (ConnectivityManager.TYPE_WIMAX == currentNetworkType)) {
                    networkType = 2;
                } else {
                    networkType = 1;
                }
            } else {
                networkType = 0;
            }
        } catch(Exception ex) {
            networkType = 0;
        }
        return networkType;
    }

    // Puts folder before the last path segment by replacing that segment's text in url with
    // folder/segment. Example: folder mdpi and a URL ending in /img/a.png give one ending in
    // /img/mdpi/a.png. On any exception, such as a URL with no path segment, the original url is
    // returned.
    private static String insertDensityFolder(String url, String folder) {
        try {
            Uri uri = Uri.parse(url);
            // load the relative path of the resource to be downloaded
            String pictureName = uri.getLastPathSegment();

            if(AppConfig.getInstance().debugEnabled) {
                Log.i("URL", "pictureName " + pictureName);
            }

            // join together the density folder and the filename obtained from the original string url
            folder += "/" + pictureName;

            // replace the name of the old file with the path to the folder and new name of the resource
            String newUrl = url.replace(pictureName, folder);

            return newUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
            return url;
        }
    }

    // Same scan as getVideoFiles, run over the Ringtones folder and appending base names to
    // ringtoneFileNames; 5.mp3 adds 5.
    public static List getRingtoneFiles() {
        if(null == ringtoneFileNames) {
            ringtoneFileNames = new ArrayList();
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "/KKT_files/Ringtones/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if(dir.listFiles() == null || dir.listFiles().length <= 0) {
            return ringtoneFileNames;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                String fileName = file.getName();
                try {
                    StringTokenizer st = new StringTokenizer(fileName, ".");
                    while (st.hasMoreElements()) {
                        String filename = st.nextElement().toString();
                        ringtoneFileNames.add(filename);
                        // skip the extension
                        st.nextElement().toString();
                        Log.e(logTag, "file available in directory" + filename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ringtoneFileNames;
    }

    // Replaces the ringtone queue and saves it to ringtoneListPath. As with setDownloadList, a
    // null or empty argument clears a non-empty current queue in memory but leaves the file
    // untouched.
    public static void setRingtoneList(List ringtoneList) {
        if (null != ringtoneDownloadList && ringtoneDownloadList.size() > 0) {
            ringtoneDownloadList.clear();
        }

        if (null != ringtoneList && ringtoneList.size() > 0) {
            ringtoneDownloadList = ringtoneList;
            saveObject(ringtoneList, Muftapplication.getState().ringtoneListPath);
        }
    }

    // fileName must include the extension, for example the service id followed by .3gp.
    public static boolean videoFileExists(String fileName) {
        File exteral = new File(Environment.getExternalStorageDirectory() + Common.getVideoFolder(), fileName);
        return exteral.exists();
    }

    // Same scan as getVideoFiles, run over the Wallpapers folder and appending base names to
    // wallpaperFileNames.
    public  static List getWallpaperFiles() {
        if(null == wallpaperFileNames) {
            wallpaperFileNames = new ArrayList();
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "/KKT_files/Wallpapers/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if(dir.listFiles() == null || dir.listFiles().length <= 0) {
            return wallpaperFileNames;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                String fileName = file.getName();
                try {
                    StringTokenizer st = new StringTokenizer(fileName, ".");
                    while (st.hasMoreElements()) {
                        String filename = st.nextElement().toString();
                        wallpaperFileNames.add(filename);
                        // skip the extension
                        st.nextElement().toString();
                        Log.e(logTag, "file available in directory" + filename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return wallpaperFileNames;
    }

    // In one call, enqueues every ringtone in the queue that has an access URL and is not yet
    // stored as the service id plus .mp3. Downloads are limited to mobile or Wi-Fi and are not
    // allowed while roaming. The inner loop skips entries, and the outer loop resumes after each
    // enqueued one. Example: three entries where 0 exists and 1 and 2 are missing with URLs; 0 is
    // skipped, 1 is enqueued, then 2, and the loops end. Saved analytics are posted only when the
    // inner loop runs past the end, which happens when the last entry is skipped rather than
    // enqueued.
    public static void downloadRingtones(Context c) {
        if(AppConfig.getInstance().debugEnabled) {
            Log.i(logTag, "Start ringtone download");
        }
        boolean isAvail = isDownloadManagerAvailable(c);

        if(!isAvail) {
            Toast.makeText(c, "Some problem Occured while fetching  Rfile", Toast.LENGTH_SHORT).show();
        } else {
            File downloadFolder = new File(Environment.getExternalStorageDirectory() + getRingtoneFolder());
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }

            downloadManager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            ringtoneDownloadId = -1;

            // As with videos, an empty in-memory queue is reloaded from its file. No position is
            // saved, because each call walks the whole list from index 0.
            if (null == ringtoneDownloadList || ringtoneDownloadList.size() <= 0) {
                if (fileExists(Muftapplication.getState().ringtoneListPath)) {
                    ringtoneDownloadList    = (List) readObject(Muftapplication.getState().ringtoneListPath);
                }
            }

            if (null != ringtoneDownloadList && ringtoneDownloadList.size() > 0) {
                int i = 0;
                while (i < ringtoneDownloadList.size()) {
                    int j = 0;
                    while (true) {
                        // skip ringtones already on storage or without a download url
                        if (j < ringtoneDownloadList.size() && i < ringtoneDownloadList.size()) {
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KKT_files/Ringtones/" + ((DownloadList) ringtoneDownloadList.get(i)).mServiceId + ".mp3";

                            if (fileExists(path)) {
                                Log.e(logTag, "file  exist: " + ((DownloadList) ringtoneDownloadList.get(i)).mServiceId + ".mp3");
                                i++;
                                j++;
                                continue;
                            }
                            Log.e(logTag, "file Not exist: " + ((DownloadList) ringtoneDownloadList.get(i)).mServiceId + ".mp3");
                            // A missing file with no access URL is skipped just like an existing
                            // one.
                            if (i >= ringtoneDownloadList.size() || null == ((DownloadList) ringtoneDownloadList.get(i)).mAccessurl) {
                                i++;
                                j++;
                                continue;
                            }
                        }

                        if (i < ringtoneDownloadList.size()) {
                            Uri uri = Uri.parse(((DownloadList) ringtoneDownloadList.get(i)).mAccessurl.trim().replace(" ", "%20"));

                            String audioMime = "audio";
                            downloadMimePrefs = c.getSharedPreferences("MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = (downloadMimePrefs).edit();
                            editor.putString("Downloaded_Mime", audioMime);
                            editor.commit();

                            downloadMimePrefs.getString("Downloaded_Mime", null);

                            try {
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                request.setAllowedOverRoaming(false);
                                request.setTitle(((DownloadList) ringtoneDownloadList.get(i)).mServiceId + ".mp3");
                                request.setDescription("KKT Video ");
                                request.setDestinationInExternalPublicDir("/KKT_files/Ringtones/", ((DownloadList) ringtoneDownloadList.get(i)).mServiceId + ".mp3");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                                } else {
                                    request.setShowRunningNotification(false);
                                }
                                // ringtoneDownloadId is overwritten on each enqueue. After the
                                // call it holds the id of the last ringtone queued, or 0 if that
                                // enqueue threw.
                                ringtoneDownloadId = downloadManager.enqueue(request);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                                } else {
                                    request.setShowRunningNotification(false);
                                }
                                Log.e(logTag, "downloadref id: " + ringtoneDownloadId);

                            } catch (Throwable e) {
                                ringtoneDownloadId = 0;
                                e.printStackTrace();
                            }
                            Log.e("ringtone", "ringtone downloading url : " + uri + "Position : " + i + "Id :" + ringtoneDownloadId);
                            ((DownloadList) ringtoneDownloadList.get(i)).mdownloadId = ringtoneDownloadId;
                            // The whole list is saved after every enqueue, so each entry's
                            // download id is on disk even if a later request fails.
                            saveObject(ringtoneDownloadList, Muftapplication.getState().ringtoneListPath);

                            Analytics.logAndSaveEvent("RingtoneDownloading", ((DownloadList) ringtoneDownloadList.get(i)).mServiceId, "" + EngineUtils.getServerTime(), Analytics.Container.DOWNLOAD, "NA");
                            i++;
                            break;
                        }

                        /** All ringtones are down **/
                        Analytics.postSavedEvents(c);
                        if (null != ringtoneDownloadList && ringtoneDownloadList.size() > 0) {
                            ringtoneDownloadList.size();
                        }
                        return;
                    }
                }
            } else {
                if(AppConfig.getInstance().debugEnabled) {
                    Log.i(logTag, "No Ringtones to download");
                }
            }
        }
    }

    // Plain existence check; a directory at the path also counts as existing.
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    // Deserializes one object from filePath. A missing file, unreadable data or a class that no
    // longer matches each print the exception and return null, so callers must handle null before
    // using the result.
    public static Object readObject(String filePath) {
        Object obj = null;
        try {
            File file = new File(filePath);
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
            obj = ois.readObject();
            ois.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    // Rebuilds the view-count map from the video folder: the count for each file's base name is
    // set to 0 and the map is saved to userViewPath. Counts already present for the same name are
    // reset to 0, and entries for files no longer on storage remain, since the map is never
    // cleared. Nothing happens when external storage is not mounted, and nothing is saved when the
    // folder is empty.
    public static void populateVideoMap() {
        if(null == fileCountMap) {
            fileCountMap = new HashMap();
        }

        if (isStorageMounted()) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "/KKT_files/.Videos/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if(dir.listFiles() == null || dir.listFiles().length <= 0) {
                return;
            }

            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    try {

                        StringTokenizer st = new StringTokenizer(fileName, ".");
                        while (st.hasMoreElements()) {
                            String filename = st.nextElement().toString();
                            fileCountMap.put(filename, 0);
                            // Unlike the list scans, the second token is skipped only if it is
                            // present, so a name without a dot is added without an exception.
                            // Tokens are still taken in pairs, so a.b.3gp adds a and 3gp.
                            if(st.hasMoreElements()) {
                                // skip the extension
                                st.nextElement().toString();
                            }

                            Log.e(logTag, "file available in directory" + filename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            saveObject(fileCountMap, Muftapplication.getState().userViewPath);
        }
    }

    // Sets a one-shot RTC_WAKEUP alarm that broadcasts to NotifyAlaramReceiver, but only while
    // notifyScheduled is false. notifyDate, when set, is read as day-month-year separated by
    // dashes, with the month counted from 1. notifyTime is read as hours:minutes. The configured
    // date is used only when both strings are non-empty; otherwise today's date is kept with
    // whatever hour and minute were parsed. The chosen time, in epoch seconds, is logged with the
    // downloading service id.
    public static void scheduleDownloadNotify(Context context) {
        if(!notifyScheduled) {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            Calendar calTemp    = (Calendar) cal.clone();
            Random random       = new Random();
            int dd              = cal.get(Calendar.DATE);
            int mm              = cal.get(Calendar.MONTH);
            int yy              = cal.get(Calendar.YEAR);

            // nextInt(2) is 0 or 1 and nextInt(5) is 0 to 4, so the default time falls between
            // 12:00 and 13:40 in ten-minute steps.
            int hours           = 12 + random.nextInt(2);
            int minutes         = (random.nextInt(5)) * 10;

            String tempDate        = AppConfig.getInstance().notifyDate;

            if(null != tempDate && !tempDate.equals("")) {
                /** Notification date is obtained from AppConfig **/
                try {
                    // Each token is applied as soon as it parses. A bad token stops parsing but
                    // keeps the fields already read, and tokens after the third are ignored.
                    StringTokenizer fieldValue = new StringTokenizer(tempDate, "-");
                    int tokenCount = 0;
                    while (fieldValue.hasMoreElements()) {
                        String token    = fieldValue.nextToken();
                        int value       = Integer.parseInt(token);
                        if (tokenCount == 0) {
                            dd = value;
                        } else if (tokenCount == 1) {
                            mm = value;
                        } else if (tokenCount == 2) {
                            yy = value;
                        }
                        tokenCount++;
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            String tempTime        = AppConfig.getInstance().notifyTime;

            if(null != tempTime && !tempTime.equals("")) {
                try {
                    // Example: 18:30 sets hours to 18 and minutes to 30, while a value of just 18
                    // changes only the hour.
                    StringTokenizer fieldValue = new StringTokenizer(tempTime, ":");
                    int tokenCount = 0;
                    while (fieldValue.hasMoreElements()) {
                        String token = fieldValue.nextToken();
                        int value = Integer.parseInt(token);
                        if (tokenCount == 0) {
                            hours = value;
                        } else if (tokenCount == 1) {
                            minutes = value;
                        }
                        tokenCount++;
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            Log.e(logTag, "Notify user Calendar hours after parsing" + hours);
            Log.e(logTag, "Notify user Calendar minutes after parsing" + minutes);
            Log.e(logTag, "Notify user Calendar date " + dd);
            Log.e(logTag, "Notify user Calendar mins" + mm);
            Log.e(logTag, "Notify user Calendar year" + yy);

            Intent intentAlarm = new Intent(context, NotifyAlaramReceiver.class);
            // With the fixed request code 6997 and flags 0, a later call with the same intent gets
            // a matching PendingIntent, so a new alarm replaces any pending one.
            notifyPendingIntent = PendingIntent.getBroadcast(context, 6997, intentAlarm, 0);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            cal.clear();
            // Calendar months count from 0, so the 1-based month from notifyDate is reduced by
            // one. The else branch below uses calTemp's own 0-based month and subtracts nothing.
            cal.set(yy, mm - 1, dd, hours, minutes);
            if(null != tempDate && null != tempTime && !tempDate.equals("") && !tempTime.equals("")) {
                alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),notifyPendingIntent);
                Analytics.logAndSaveEvent("VideoDownloadNotify", Common.getDownloadingServiceId(context), "" + EngineUtils.getServerTime(), Analytics.Container.DOWNLOAD, "" + (cal.getTimeInMillis() / 1000));
                notifyScheduled = true;
            } else {
                int dd1 = calTemp.get(Calendar.DATE);
                int mm1 = calTemp.get(Calendar.MONTH);
                int yy1 = calTemp.get(Calendar.YEAR);

                calTemp.clear();
                calTemp.set(yy1, mm1, dd1, hours, minutes);
                alarmManager.set(AlarmManager.RTC_WAKEUP,calTemp.getTimeInMillis(),notifyPendingIntent);
                Analytics.logAndSaveEvent("VideoDownloadNotify", Common.getDownloadingServiceId(context), "" + EngineUtils.getServerTime(), Analytics.Container.DOWNLOAD, "" + (calTemp.getTimeInMillis() / 1000));
                notifyScheduled = true;
            }
        }
    }

    // Looks up fileName plus .3gp in the video folder and returns its length divided by 1024 using
    // integer division, so the value is in whole kilobytes; 3,000,000 bytes gives 2929.0. A
    // missing file returns 0.
    public static double videoSizeMb(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + Common.getVideoFolder(), fileName + ".3gp");
        double sizeInMb = 0;

        if(file.exists()) {
            long sizeInKb = file.length() / 1024;
            return sizeInKb;
        }

        return sizeInMb;
    }

    // Builds a TimeStamp from the device's current time and returns its getSeconds value, or 0 if
    // that throws.
    public static long getNtpTime() {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.format(cal.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long ntpTime = 0;

        try {
            TimeStamp ts = new TimeStamp(cal.getTime());
            ntpTime = ts.getSeconds();

            if(AppConfig.getInstance().debugEnabled) {
                Log.i("Common", "get Time :" + cal.getTime().toString());
                Log.i("Common", "Device ntp :" + ntpTime);
                Log.i("Common", "System current time : " + System.currentTimeMillis());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ntpTime;
    }

    // Appends the queue entry at downloadingPosition to completedList, saves the list, records the
    // entry's service id in completedFileIds and schedules the notification. videoDownloadList
    // must be loaded and downloadingPosition must point inside it, or get throws.
    public static void addCompletedVideo(Context c) {
        if (null == completedList) {
            completedList = new ArrayList();
        }
        if (null != completedList) {
            completedList.add(videoDownloadList.get(downloadingPosition));
            saveObject(completedList, Muftapplication.getState().downloadListPath);

            if(null == completedFileIds) {
                completedFileIds    = new ArrayList();
            }

            completedFileIds.add(((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId);

            Common.scheduleDownloadNotify(c);
        }
    }

    // Reloads downloadingPosition from preferences, replacing the in-memory value, and returns the
    // DownloadManager id stored on that queue entry. Returns 0 when the queue is null or empty, or
    // when the position is at or past its end.
    public static long getDownloadId(Context context) {
        downloadingPosition = PrefsHelper.getInt(context, "DownloadingPosition");

        if (null != videoDownloadList && videoDownloadList.size() > 0 && downloadingPosition < videoDownloadList.size()) {
            return ((DownloadList) videoDownloadList.get(downloadingPosition)).mdownloadId;
        } else {
            return 0;
        }
    }

    // Reads the view-count map from userViewPath and returns the key with the highest count, as
    // long as that count is above 0. An empty, missing or all-zero map gives null. Example: {a=1,
    // b=3} returns b; on equal counts, the key met first in HashMap iteration order wins.
    public static String getLeastUsedKey() {
        String key = null;
        Integer value = 0;
        HashMap map = (HashMap) readObject(Muftapplication.getState().userViewPath);
        if (null != map && !map.isEmpty()) {
            Set keys = map.keySet();
            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                String tempKey = (String) i.next();
                Integer tempInt = (Integer) map.get(tempKey);

                if (tempInt.intValue() > value) {
                    //if tempValue is bigger than value
                    value = tempInt;
                    key = tempKey;
                }
            }
        }

        return key;
    }

    // DownloadManager counts as usable only from API 9 onward and only when the system downloads
    // UI activity can be resolved. Any exception, or a device without that package, gives false,
    // and the download methods then just show a toast.
    private static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < 9) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");

            List list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    // Paths are relative to the external storage root. Callers prepend
    // getExternalStorageDirectory, and the request destinations above use the same literals.
    public static String getVideoFolder() {
        return "/KKT_files/.Videos/";
    }

    // Like getDownloadId, reloads the position from preferences first. Returns the service id at
    // that position, or null when the stored position is -1, the queue is not loaded, or the
    // position is past the end.
    public static String getDownloadingServiceId(Context context) {
        String serviceId = null;
        downloadingPosition = PrefsHelper.getInt(context, "DownloadingPosition");

        if (downloadingPosition != -1) {
            if (null != videoDownloadList && videoDownloadList.size() > 0 && downloadingPosition < videoDownloadList.size()) {
                serviceId = ((DownloadList) videoDownloadList.get(downloadingPosition)).mServiceId;
            }
        }

        return serviceId;
    }

    public static String getWallpaperFolder() {
        return "/KKT_files/Wallpapers/";
    }

    // Only the active network is checked, and only isConnected counts, so a network that is still
    // connecting is reported as not connected.
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null) {
            return false;
        }
        if (!i.isConnected()) {
            return false;
        }

        return true;
    }

    public static String getRingtoneFolder() {
        return "/KKT_files/Ringtones/";
    }

    // On cellular, AppConfig's mdn is set to null before the task runs; on Wi-Fi or with no
    // network, it is left as it is. SurveyUploadTask then runs with the context as its only
    // argument.
    public static void startMdnFetch(Context context) {
        if(Common.getNetworkType(context) == 1) {
            AppConfig.getInstance().mdn = null;
        }
        new SurveyUploadTask().execute(new Context[] { context });
    }

    // Restores download and identity settings after a restart. It loads the video queue from its
    // file if not already loaded and the position from preferences. When no msisdn is known, it
    // also fetches the msisdn from the engine's application config table and a device id.
    // timeStamp, notifyDate with notifyTime, and videoMinSizeMb are filled from preferences only
    // when unset; notifyTime is loaded whenever notifyDate is null. An exception anywhere silently
    // skips the remaining steps.
    public static void loadDownloadDetails(Context context) {
        try {
            if(null == videoDownloadList) {
                if (fileExists(Muftapplication.getState().videoListPath)) {
                    videoDownloadList = (List) readObject(Muftapplication.getState().videoListPath);
                }
            }

            downloadingPosition = PrefsHelper.getInt(context, "DownloadingPosition");

            if (null == AppConfig.getInstance().msisdn) {
                EngineHelper engineHelper = new EngineHelper(context);
                List<String> list = new ArrayList<String>();
                list.add("MSISDN");
                BaseRecord br = engineHelper.getDetail("APPLICATIONCONFIGTABLE", null, null, list);
                if (null != br) {
                    SubscriberRecord sr = (SubscriberRecord) br;
                    // Only the MSISDN column is requested. A null record or an msisdn of 0 counts
                    // as not stored and leaves AppConfig's msisdn null.
                    if (0 != sr.msisdn) {
                        AppConfig.getInstance().msisdn = "" + sr.msisdn;
                    }
                }

                // Get the telephony manager
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                String deviceId = null;

                try {
                    try {
                        deviceId = tm.getDeviceId();
                    } catch (SecurityException e) {
                        // A phone that refuses the IMEI still gets the Android ID below
                        deviceId = null;
                    }

                    // The fallback also applies when getDeviceId returns null or an empty string.
                    if(null == deviceId || deviceId.length() == 0){
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }

                    AppConfig.getInstance().imei = deviceId;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("Aptv", "Exception while accessing telephony properties");
                    }
                }
            }

            // 0 marks an unset timestamp, which is then filled from the value saved under
            // TimeStamp.
            if (AppConfig.getInstance().timeStamp == 0) {
                AppConfig.getInstance().timeStamp = PrefsHelper.getLong(context, "TimeStamp");
            }

            if (null == AppConfig.getInstance().notifyDate) {
                AppConfig.getInstance().notifyDate = PrefsHelper.getString(context, "NotifyDate");
                AppConfig.getInstance().notifyTime = PrefsHelper.getString(context, "NotifyTime");
            }

            if(null == AppConfig.getInstance().videoMinSizeMb) {
                AppConfig.getInstance().videoMinSizeMb = PrefsHelper.getString(context, "videominsize");
            }
        } catch (Exception ex) { }

        if (AppConfig.getInstance().debugEnabled) {
            Log.e(logTag, "CheckDonwloaddetails Downloadpostion" + downloadingPosition);
        }
    }

    // Only MEDIA_MOUNTED counts. Read-only mounting and every other state return false, and in
    // that case populateVideoMap skips its scan.
    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }
}
