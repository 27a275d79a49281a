/*
 * Startup screen that fills the shared AppConfig singleton with device, operator, build and
 * notification details, then prepares local data before another screen takes over. onCreate reads
 * the launching intent's notification extras, the IMEI and SIM operator, and the manifest
 * meta-data URLs. When the approach string is wifi, it compares the stored IMSI in
 * APPLICATIONCONFIGTABLE with the current one through EngineHelper and starts an async read of
 * advertising settings. On first run it broadcasts a home-screen shortcut request, and with
 * mounted storage it copies four raw media resources into the video and ringtone folders. The
 * dbHelper made in onCreate is stopped by launchAdvScreen or launchHomeScreen, which end this
 * screen; only the second opens SplashActivty.
 */
package com.ixviria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class AptvNew extends Activity {

    /**
     * Created in onCreate; both launch methods stop it just before finishing, so nothing should
     * use it after either of them runs.
     */
    private EngineHelper dbHelper = null; // DB Handler
    private Timer timer = null;
    /**
     * Holds the isAppInstalled preference read in onCreate; false means the shortcut broadcast has
     * not been sent yet.
     */
    boolean appInstalled = false;
    
    SharedPreferences defaultPrefs;
    /**
     * Private preference file MyDwnldMIMEPrefs; onCreate writes video under Downloaded_Mime on
     * every start.
     */
    SharedPreferences downloadMimePrefs;
    private ProgressDialog progressDialog = null;

    /**
     * Copies raw resource etkkt to SER_00001.3gp in the video folder only when that file is
     * missing, so repeated starts do not rewrite it; any I/O failure is printed and not rethrown.
     */
    private void copyVideoSer1() {
		File file = new File(Environment.getExternalStorageDirectory().toString()+Common.getVideoFolder()+"SER_00001.3gp");
		if (!file.exists()) {
			FileOutputStream fileOutputStream;
			try {
				// The folder is created with all missing parents before the target file is opened
				// for writing.
				File videoDir = new File(Environment.getExternalStorageDirectory()+Common.getVideoFolder());
				if(!videoDir.exists()){
					videoDir.mkdirs();
				}
				File newFile = new File(Environment.getExternalStorageDirectory().getPath()+ Common.getVideoFolder() +"SER_00001.3gp");
				newFile.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				InputStream inputStream = getResources().openRawResource(R.raw.etkkt);
				// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
				// loop, so a 2500-byte resource is written as 1024, 1024 and 452 bytes.
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, len);
					}
				} finally {
					inputStream.close();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
    
    /**
     * Same copy procedure as copyVideoSer1, from raw resource hukkt to SER_00002.3gp in the video
     * folder.
     */
    private void copyVideoSer2() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+Common.getVideoFolder()+"SER_00002.3gp");
		if (!file.exists()) {
			FileOutputStream fileOutputStream;
			try {
				File videoDir = new File(Environment.getExternalStorageDirectory()+Common.getVideoFolder());
				if(!videoDir.exists()){
					videoDir.mkdirs();
				}
				File newFile = new File(Environment.getExternalStorageDirectory().getPath()+ Common.getVideoFolder() +"SER_00002.3gp");
				newFile.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				InputStream inputStream = getResources().openRawResource(R.raw.hukkt);
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, len);
					}
				} finally {
					inputStream.close();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
    
    /**
     * Same copy procedure for audio: raw ser00003 goes to SER_00003.mp3 in the ringtone folder,
     * which is created if absent.
     */
    private void copyAudioSer3() {
		File file = new File(Environment.getExternalStorageDirectory().toString()+Common.getRingtoneFolder()+"SER_00003.mp3");
		if (!file.exists()) {
			FileOutputStream fileOutputStream;
			try {
				File ringtoneDir = new File(Environment.getExternalStorageDirectory()+Common.getRingtoneFolder());
				if(!ringtoneDir.exists()){
					ringtoneDir.mkdirs();
				}
				File newFile = new File(Environment.getExternalStorageDirectory().getPath()+ Common.getRingtoneFolder() +"SER_00003.mp3");
				newFile.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				InputStream inputStream = getResources().openRawResource(R.raw.ser00003);
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, len);
					}
				} finally {
					inputStream.close();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
    
    /**
     * Copies raw ser00004 to SER_00004.mp3 in the ringtone folder, skipping the work when that
     * file already exists.
     */
    private void copyAudioSer4() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+Common.getRingtoneFolder()+"SER_00004.mp3");
		if (!file.exists()) {
			FileOutputStream fileOutputStream;
			try {
				File ringtoneDir = new File(Environment.getExternalStorageDirectory()+Common.getRingtoneFolder());
				if(!ringtoneDir.exists()){
					ringtoneDir.mkdirs();
				}
				File newFile = new File(Environment.getExternalStorageDirectory().getPath()+ Common.getRingtoneFolder() +"SER_00004.mp3");
				newFile.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				InputStream inputStream = getResources().openRawResource(R.raw.ser00004);
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, len);
					}
				} finally {
					inputStream.close();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
    
    /**
     * Stops the database helper and closes this screen without starting another one, so control
     * returns to whatever is below it in the task.
     */
    public void launchAdvScreen() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("Aptv", "launchAdvScreen ad duaration " + AppConfig.getInstance().adDuration);
        }
        if (dbHelper != null) {
            dbHelper.stop();
        }
        finish();
    }

    /**
     * Stops the database helper, opens SplashActivty, then finishes so this screen is not left in
     * the back stack.
     */
    public void launchHomeScreen() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("Aptv", "launchHomeScreen");
        }
        if (dbHelper != null) {
            dbHelper.stop();
        }
        startActivity(new Intent(this, SplashActivty.class));
        finish();
    }

    
//     Initializes the application.
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm); 
        new Analytics(this);
        Common.initStoragePaths(this);
        Common.populateVideoMap();
        
        // Screen size and density are read only for the debug log below.
        DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int height = metrics.heightPixels;
	    int width = metrics.widthPixels;
	    int dpi =  metrics.densityDpi;
	    float density =  metrics.density;
	    if (AppConfig.getInstance().debugEnabled) {
	    	Log.d("Aptv", "height : " +height+" width :" +width +"dpi: "+dpi+" density:"+density);
		}
	    
        // The helper must exist before the wifi branch below, which reads and writes
        // APPLICATIONCONFIGTABLE through it.
        this.dbHelper = new EngineHelper(this);
        
        // Debug logging is switched off from here on, so the debugEnabled checks later in this
        // method do not log; only the logs above can print.
        AppConfig.getInstance().debugEnabled = false;
        
        AppConfig.getInstance().configText = new String();
        try {
            WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            // A missing wifi service or a failed call is caught, leaving isWifiEnabled absent from
            // params.
            AppConfig.getInstance().params.put("isWifiEnabled", wifiManager.isWifiEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        downloadMimePrefs = getSharedPreferences("MyDwnldMIMEPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor1 = downloadMimePrefs.edit();
        prefsEditor1.putString("Downloaded_Mime", "video");
        prefsEditor1.commit();
        
        
        downloadMimePrefs.getString("Downloaded_Mime", null);

        
        
        Intent callingIntent = getIntent();

        Bundle extras = callingIntent.getExtras();

        // Notification details passed in the launching intent
            try {
                    // If the intent carries no extras, extras is null and this first put throws,
                    // so none of the notification keys are set.
                    AppConfig.getInstance().params.put("notificationactiontype", extras.getString("ACTION_TYPE"));
                    AppConfig.getInstance().params.put("notificationserviceid", extras.getString("SERVICE_ID"));
                    String question = extras.getString("UNI_DESC");
                    String answer = extras.getString("UNI_SEC_DESC");
                    // Question and answer are stored only as a pair: the question needs at least
                    // two characters and the answer at least one, so a question of "A" drops both.
                    if (question != null && answer!= null && question.length() > 1 && answer.length() >0 ) {
                        AppConfig.getInstance().params.put("notificationquestion", question);
                        AppConfig.getInstance().params.put("notificationanswer", answer);
                    }
                    AppConfig.getInstance().params.put("notificationlanguage", extras.getString("language"));
                    
            } catch (Exception e) {
                e.printStackTrace();
               
            }
        
//            #############Initialize the AptvConfig values #############
        AppConfig.getInstance().operatorName = getString(R.string.operatorName); 
        AppConfig.getInstance().os = "AND"; 
        AppConfig.getInstance().osVersion = android.os.Build.VERSION.RELEASE;
        AppConfig.getInstance().appName = getString(R.string.app_name);
        // Prefixing an empty string turns whatever getAppVersion returns into text.
        AppConfig.getInstance().version = "" + EngineUtils.getAppVersion(this); 
        String model = android.os.Build.MODEL;
        if (model != null) {
            // Spaces and hyphens are removed, so a model reported as "AB 12-C" is stored as
            // "AB12C".
            model = model.replaceAll(" ", "").replaceAll("-", "");
            AppConfig.getInstance().deviceModel = model; 
        }
        String operator = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei;
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // A phone that refuses the IMEI still gets the Android ID below
                imei = null;
            }
            // An empty IMEI string falls back to the Android ID as well, not only a null one.
            if (imei == null || imei.length() == 0) {
                imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
            }
            AppConfig.getInstance().imei = imei;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("ContentView", "IMEI = " + AppConfig.getInstance().imei);
            }
            operator = telephonyManager.getSimOperator();
            // The SIM operator splits into a three-digit MCC and the rest as MNC: "310260" gives
            // mcc "310" and mnc "260"; a string under three characters throws here, keeping the
            // imei already stored but leaving mcc and mnc unchanged.
            AppConfig.getInstance().mcc = operator.substring(0, 3);
            AppConfig.getInstance().mnc = operator.substring(3);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("Aptv", "Exception while accessing telephony properties");
            }
        }
        
        
     // #############Application specific settings #############
        
        try {
            // Reads the application meta-data from the manifest; without any, metaData is null and
            // the exception skips the server setting and all URLs below.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            AppConfig.getInstance().setSgduIp(bundle.getString("sgduip")); 
            String ip = bundle.getString("notificationip");
            // Both lines set the same registerUrl.
            AppConfig.getInstance().registerUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest"; 
            AppConfig.getInstance().registerUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
            AppConfig.getInstance().feedbackUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        // Launch time in epoch milliseconds, taken after the configuration above has been filled
        // in.
        AppConfig.getInstance().launchTime = System.currentTimeMillis();            
        
        AppConfig.getInstance().senderId = getString(R.string.pushNotificationAccountId);
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("Aptv", "pushNotificationAccountId " + AppConfig.getInstance().senderId);
        }
        AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
        // The IMSI check and the async settings read run only when the approach string equals
        // wifi, ignoring case.
        if (getString(R.string.approach).equalsIgnoreCase("wifi")) {
            	  
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String savedIMSI = null;
            String savedMSISDN = null;
            boolean imsiValue = false;
            try {
                List<String> columns = new ArrayList<String>();
                columns.add("IMSI");
                columns.add("MSISDN");
                // Reads the saved IMSI and MSISDN columns; a null result leaves imsiValue false,
                // so the current IMSI is stored below.
                BaseRecord baseRecord = dbHelper.getDetail("APPLICATIONCONFIGTABLE", null, null,
                        columns);
                if (baseRecord != null) {
                    // The cast expects a SubscriberRecord; any other type throws into the empty
                    // catch, with the same effect as finding no record.
                    SubscriberRecord subscriberRecord = (SubscriberRecord) baseRecord;
                    // Concatenation turns a null field into the text "null", so savedIMSI is never
                    // null after this line.
                    savedIMSI = subscriberRecord.imsi + "";
                    savedMSISDN = subscriberRecord.msisdn + "";
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("Network", "savedIMSI =  " + savedIMSI + " actualIMSI = " + tm.getSubscriberId());
                    }
                    // Only a case-insensitive match with the current subscriber ID marks the saved
                    // record as still valid.
                    if (savedIMSI != null && savedIMSI.length() > 0
                            && savedIMSI.equalsIgnoreCase(tm.getSubscriberId())) {
                        imsiValue = true;
                    }
                }
            } catch (Exception e) {
                	
            }
            // Store the current IMSI when it differs from the saved one
            if (!imsiValue) {
                try {
                    // The row is saved with the current subscriber ID and an empty MSISDN, so any
                    // number stored for the old IMSI is cleared.
                    HashMap<String, String> systemTable = new HashMap<String, String>();
                    systemTable.put("IMSI", tm.getSubscriberId());
                    Log.i("FirstNotification", "value is null");
                    Log.i("FirstNotification", "value msidn" + savedMSISDN);
                    systemTable.put("MSISDN", "");
                    dbHelper.saveCustomData("APPLICATIONCONFIGTABLE", systemTable);
                } catch (Exception e) {
                        
                }
            }

            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        
            // Advertising flag, duration, timestamp and version are requested without waiting;
            // onCreate goes on while LaunchHomeCallback receives the result later.
            List<String> colsList = new ArrayList<String>();
            colsList.add("ADVFLAG");
            colsList.add("ADVDURATION");
            colsList.add("TIMESTAMP");
            colsList.add("CURRENT_VERSION");
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("Aptv", "onCreate ad duaration " + AppConfig.getInstance().adDuration);
            }
            dbHelper.getDetailAsync("APPLICATIONCONFIGTABLE", colsList, new LaunchHomeCallback(this));
        }
        
        // Pending data in the shared application state is cleared on every start of this screen.
        Muftapplication.getState().pendingData=null;
        super.onCreate(savedInstanceState);
        
        
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so the shortcut is added on the first start. It is then set to true,
        // so this happens once.
        appInstalled = defaultPrefs.getBoolean("isAppInstalled",
                false);
        if (!appInstalled) {
            // Now we start inserting the shortcut
            Intent shortcutIntent = new Intent(
                    getApplicationContext(), ContinueActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    shortcutIntent);
            // Asks the launcher not to add a second shortcut with the same name.
            addIntent.putExtra("duplicate", false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            getApplicationContext(),
                            R.drawable.ic_launcher));
            // The flag below is set right after sending, whether or not any launcher acts on this
            // broadcast.
            addIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.commit();
        }
        
        // Media copying runs only when external storage is mounted, after the shortcut step; each
        // copy method skips a file that already exists.
        if (Common.isStorageMounted()) {
        	copyVideoSer1();
        	copyVideoSer2();
        	copyAudioSer3();
        	copyAudioSer4();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
