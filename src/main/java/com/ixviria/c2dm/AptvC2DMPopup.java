/*
 * Presents a notification, described by the launching intent's extras or by a stored record with
 * the same id, as a non-cancelable alert dialog and, unless the package flag is set, a status-bar
 * notification. onCreate reads the extras and lets a stored record override them. If the record's
 * trigger time is more than a minute from now, it finishes instead, saving feedback when prefetch
 * is 1; otherwise it derives image, direct, answer and regional modes from the display type.
 * Control then goes to addToNotification and showAlert, through showOrDownloadAudio in direct
 * mode, or waits on an image download or an audio task run by listener and task objects. Instance
 * fields carry the notification data, chosen labels and audio readiness between methods; on every
 * path here addToNotification sets the labels before showAlert reads them.
 */
package com.ixviria.c2dm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.model.BlacklistRecord;
import com.ellavik.android.engine.core.model.FeedbackRecord;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.model.response.PurchaseResponse;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCacheManager;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.http.HttpClient2;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.ContinueActivity;
import com.ixviria.R;
import com.platform.utils.UnicodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AptvC2DMPopup extends Activity {

	/**
	 * Action code as a string; showAlert compares it with "1" to "4" to pick the action button
	 * label and the format of the secondary text.
	 */
	String actionType = null;
	String secondaryDesc = null;
	String primaryDesc = null;
	/**
	 * Together with prefetchFlag 1, a key of two or more characters makes showAlert add the
	 * do-not-remind checkbox.
	 */
	String programKey = null;
	String serviceId = null;
	/**
	 * These three links and the two content fields go back into the launch intent built by
	 * addToNotification, under the same keys onCreate reads them from.
	 */
	String twoGLink = null;
	String threeGLink = null;
	String wifiLink = null;
	String vodContentId = null;
	String vodContentName = null;
	private String notificationId = null;
	/**
	 * Set to this activity in onCreate and used for the record lookup, feedback saving and image
	 * cache setup.
	 */
	Context appContext = null;
	/**
	 * Stored record found by notificationId; when present its values replace the ones taken from
	 * the extras.
	 */
	NotificationEntry notificationRecord = null;
	/**
	 * Set in onCreate when the stored record's trigger time is more than 60 seconds away; it keeps
	 * the display branch from running.
	 */
	private Boolean alreadyScheduled = false;
	/**
	 * When true, showAlert does not post its status-bar notification, and the action label becomes
	 * the ok or know-more label.
	 */
	boolean packageType;
	/**
	 * Static and set to a fixed string in onCreate; used as the dialog title and the first
	 * notification's title.
	 */
	static String appName = "";
	/**
	 * Only the value 1 is tested: it enables the checkbox and makes onCreate save feedback for a
	 * record whose trigger time is too far off.
	 */
	int prefetchFlag;
	String pItemId = null;
	String pDataId = null;
	/**
	 * Application meta-data read in onCreate; getResponseMessage looks up its response texts here.
	 */
	Bundle metaData = null;
	/**
	 * English defaults; addToNotification replaces some or all of these labels depending on
	 * languageId and regional mode.
	 */
	private String remindLabel = "Dont remind me about this";
	String launchLabel = "Launch App";
	String watchLabel = "Watch";
	private final String subscribeLabel = "Subscribe";
	String okLabel = "Ok";
	private String ignoreLabel = "Ignore";
	private String knowMoreLabel = "To Know More";
	/**
	 * Bitmap found in the image cache; showAlert shows it, or the lock drawable when it is null.
	 */
	Bitmap cachedBitmap = null;
	public String imageUrl=null;
	private String imgLink=null;
	/**
	 * Stays -1 until read from the extras; 1 to 4 select localized labels and a font, and 0 means
	 * no regional language.
	 */
	private int languageId = -1;
	String uniDesc=null;
	String uniSecDesc=null;
	/**
	 * Tested in onCreate against four fixed lists, and one value can switch on several modes: 14
	 * is in all four lists.
	 */
	private int dispType = -1;
	String audioLink=null;
	String fontPath=null;
	private boolean showImage = false;
	boolean directMode = false;
	/**
	 * Set by downloadAudio; addToNotification uses the downloaded sound only when this is true and
	 * the file exists.
	 */
	private boolean audioReady = false;
	private boolean regionalLang = false;
	boolean answerMode = false;
	private boolean unsupportedLang = false;
	String audioFileName = null;
	/**
	 * Application icon resource id, -1 until onCreate reads it from the package info; used as the
	 * dialog icon and the first notification's icon.
	 */
	private static int appIcon = -1;
	/**
	 * True once any available locale has the language code hi; it gates the decoded-text swap and
	 * the alternate notification title.
	 */
	private boolean hindiLocale = false;
	/**
	 * Audio download timeouts in milliseconds: 5000 for reads and 30000 for connecting.
	 */
	private final int readTimeout = 5 * 1000;
	private final int connectTimeout = 30 * 1000;
	/**
	 * Static, so the density last read by any instance is kept; 160 until showAlert reads the
	 * display metrics.
	 */
	public static int screenDensity = 160;

	// Notification
	private Notification notification = null;
	NotificationManager notificationManager = null;
	/**
	 * Id used to post the status-bar notification; showAlert also saves it under NOTIFY_ID so a
	 * later call can cancel that notification.
	 */
	int notifyHash;

	// Maps a request response code to the message configured in the app metadata.
	static String getResponseMessage(AptvC2DMPopup popup, PurchaseResponse response) {
		// This fallback is returned for a null response and for codes not listed, such as 4; a
		// listed code returns the meta-data string, which is null when that key is absent.
		String message = "Sorry, we were not able to process your request.";
		if (response != null) {
			switch (response.statusCode) {
			case 0:
				message = popup.metaData.getString("RequestResponseMsg0");
				break;
			case 1:
				message = popup.metaData.getString("RequestResponseMsg1");
				break;
			case 2:
				message = popup.metaData.getString("RequestResponseMsg2");
				break;
			case 3:
				message = popup.metaData.getString("RequestResponseMsg3");
				break;
			case 11:
				message = popup.metaData.getString("RequestResponseMsg11");
				break;
			case 128:
				message = popup.metaData.getString("RequestResponseMsg128");
				break;
			case 129:
				message = popup.metaData.getString("RequestResponseMsg129");
				break;
			case 133:
				message = popup.metaData.getString("RequestResponseMsg133");
				break;
			case 134:
				message = popup.metaData.getString("RequestResponseMsg134");
				break;
			case 135:
				message = popup.metaData.getString("RequestResponseMsg135");
				break;
			case 136:
				message = popup.metaData.getString("RequestResponseMsg136");
				break;
			case 137:
				message = popup.metaData.getString("RequestResponseMsg137");
				break;
			case 150:
				message = popup.metaData.getString("RequestResponseMsg150");
				break;
			case 151:
				message = popup.metaData.getString("RequestResponseMsg151");
				break;
			case 152:
				message = popup.metaData.getString("RequestResponseMsg152");
				break;
			case 153:
				message = popup.metaData.getString("RequestResponseMsg153");
				break;
			default:
				break;
			}
		}
		return message;
	}

	/**
	 * Builds one feedback row for the record and hands it to EngineHelper for an asynchronous
	 * save; a null record does nothing, so onCreate's call with null writes no feedback. status
	 * becomes clickStatus "1" or "0", and the flag is stored as a decimal string, e.g. 1 becomes
	 * "1".
	 */
	final void saveFeedbackStatus(NotificationEntry record, Context context,
			boolean status, int notificationStatusFlag) {
		try {
			if (record != null) {
				String clickStatus;
				if (status)
					clickStatus = "1";
				else
					clickStatus = "0";
				FeedbackRecord feedback = new FeedbackRecord();
				feedback.readStatus = "0";
				feedback.clickStatus = clickStatus;
				feedback.notificationId = record.id;
				feedback.statusFlag = "" + notificationStatusFlag;
				feedback.typeName = "FEEDBACKTABLE";

				List<Object> records = new ArrayList<Object>();
				records.add(feedback);

				// The listener gets this activity, the helper, the record and the context for use
				// when the save completes.
				EngineHelper helper = new EngineHelper(context);
				helper.saveNotificationsAsync(records,
						new FeedbackSaveListener(this, helper,
								record, context));

			}
		} catch (Exception e) {
			// A failure while building or queuing the row is only logged; the caller carries on.
			if (AppConfig.getInstance().debugEnabled)
				Log.e("C2DM", "Exception saveFeedBackStatus:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Static, so the popup is passed in; it queues one blacklist row with the record's id and
	 * program key for an asynchronous save, and a null record does nothing.
	 */
	static void addToBlacklist(AptvC2DMPopup popup, NotificationEntry record,
			Context context) {
		if (record != null) {
			EngineHelper helper = new EngineHelper(context);
			BlacklistRecord blacklistRecord = new BlacklistRecord();
			blacklistRecord.notificationId = record.id;
			blacklistRecord.programKey = record.programKey;
			blacklistRecord.typeName = "BLACKLIST_TABLE";

			List<Object> records = new ArrayList<Object>();
			records.add(blacklistRecord);

			helper.saveNotificationsAsync(records,
					new BlacklistSaveListener(popup, blacklistRecord));
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and appends a separator to
	 * the base so a sibling such as Soundfile2 does not pass. Example: base /sdcard/Soundfile and
	 * name ../a.mp3 give /sdcard/a.mp3, which does not start with /sdcard/Soundfile/, so the
	 * result is false.
	 */
	private static boolean isInsideDirectory(File dir, File file)
			throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and leaves both streams open. A read or
	 * write exception ends the copy and is logged, not rethrown.
	 */
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			final int bufferSize = 1024;
			final byte[] bytes = new byte[bufferSize];
			for (;;) {
				// A read may return fewer than 1024 bytes, so only count bytes are written each
				// time.
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.d("C2DM:Cache", " Copying audio stream failed: "
					+ ex.toString());
		}
	}

	/**
	 * Picks localized labels, may swap primaryDesc for the decoded Unicode text, and builds a
	 * notification that reopens this app's launch activity with the action and links. A null msg
	 * skips all of it. The result is kept in the notification field and is not posted by this
	 * method.
	 */
	final void addToNotification(String msg, String mActionType,
			String mServiceId) {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("C2DM", "AptvC2DMPopup.AddtoNotification");
		if (msg != null) {
			String watchText = null, launchText = null, ignoreText = null;
			String okText = null, remindText = null, knowMoreText = null;

			// Only languageId 1 to 4 set these texts; for any other value they stay null, the
			// getBytes calls below throw and are caught, and the three button labels keep their
			// defaults.
			if (languageId == 2) {
				// telugu
				launchText = "ప్రారంబించండి";
				ignoreText = "విస్మరించండి";
				okText = "సమ్మతం";
				watchText = "చూడండి";
				remindText = "నాకు గుర్తు చెయ్యొద్దు";
				knowMoreText = "మరెన్ని వివరాలు కోసం";

			}

			else if (languageId == 1) {
				// hindi
				launchText = "चलाने केलिये";
				ignoreText = "अन्धेख किजिये";
				okText = "अनुमथि";
				watchText = "ढेक्ने के लिये";
				remindText = "दोबारा मत";
				knowMoreText = "अधिक जानकारी के लिये";

			} else if (languageId == 3) {
				// tamil
				launchText = "தொடங்கும்";
				ignoreText = "விட்டு";
				okText = "சம்மதம்";
				watchText = "பாருங்கள்";
				remindText = "எனக்கு மீண்டும் நினைவூட்டது";
				knowMoreText = "மேலும் தெரிந்து கொல";

			} else if (languageId == 4) {
				// marathi
				launchText = "अप्प उघ्द";
				ignoreText = "दुर्लक्शित कर";
				okText = "ओक";
				watchText = "बघ";
				remindText = "परत दखौ नक";
				knowMoreText = "अधिक माहिती साठी";

			}

			// The UTF-8 encode and decode that follows returns a string equal to this decoded
			// text.
			String uniText = UnicodeUtils.decode(uniDesc);

			byte labelBytes[];
			String label;
			try {

				byte textBytes[] = uniText.getBytes("UTF8");
				String text = new String(textBytes, "UTF8");
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvC2DMPopup." + text);
				// primaryDesc is replaced only when a Hindi locale is available and either
				// regional mode is on or languageId is 0.
				if ((regionalLang || languageId == 0) && hindiLocale)
					primaryDesc = text;
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			try {
				labelBytes = launchText.getBytes("UTF8");
				label = new String(labelBytes, "UTF8");
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvC2DMPopup." + label);
				// The three button labels change only when regional mode survived onCreate's
				// language check and languageId is positive.
				if (regionalLang && (languageId > 0))
					launchLabel = label;
			} catch (Exception exception) {
				exception.printStackTrace();

			}
			try {
				labelBytes = ignoreText.getBytes("UTF8");
				label = new String(labelBytes, "UTF8");
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvC2DMPopup." + label);
				if (regionalLang && (languageId > 0))
					ignoreLabel = label;

			} catch (Exception exception) {
				exception.printStackTrace();
			}

			try {
				labelBytes = okText.getBytes("UTF8");
				label = new String(labelBytes, "UTF8");
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvC2DMPopup." + label);
				if (regionalLang && (languageId > 0))
					okLabel = label;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// These three labels use a looser test than the button labels above: either regional
			// mode or a positive languageId is enough.
			if (regionalLang || languageId > 0) {
				watchLabel = watchText;
				remindLabel = remindText;
				knowMoreLabel = knowMoreText;
			}

			long when = System.currentTimeMillis();
			Context context = getApplicationContext();
			String contentTitle = appName;
			Intent notificationIntent;
			try {
				// Launch intent of this app's own package; if the package manager returns null,
				// putExtras throws and the catch leaves the notification field unset.
				notificationIntent = getApplicationContext()
						.getPackageManager().getLaunchIntentForPackage(
								getApplicationContext().getPackageName());
				// Extras use the keys onCreate reads, so the relaunched activity receives the same
				// action, service and links.
				Bundle bundle = new Bundle();
				bundle.putString("ACTION_TYPE", mActionType);
				bundle.putString("SERVICE_ID", mServiceId);
				bundle.putString("TWO_GLINK", twoGLink);
				bundle.putString("THREE_GLINK", threeGLink);
				bundle.putString("WF_LINK", wifiLink);
				bundle.putString("NOTIF_VOD_CONTENT_ID",
						vodContentId);
				bundle.putString("NOTIF_VOD_CONTENT_NAME",
						vodContentName);

				notificationIntent.putExtras(bundle);
				// With request code 0 and no flags, an existing matching PendingIntent is returned
				// unchanged, keeping its earlier extras.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				Notification notification = new Notification(appIcon, msg, when);
				notification.setLatestEventInfo(context, contentTitle, msg,
						contentIntent);

				// The custom sound needs the file to exist, downloadAudio to have marked it ready
				// and its canonical path to stay inside Soundfile; otherwise the default sound is
				// requested.
				File root = android.os.Environment.getExternalStorageDirectory();
				File audioFile = new File(root, "Soundfile/" + audioFileName);
				String fileName = audioFile.getAbsolutePath();
				if (audioFile.exists() && audioReady
						&& isInsideDirectory(new File(root, "Soundfile"), audioFile)) {
					if (AppConfig.getInstance().debugEnabled)
						Log.d("C2DM:Cache", " downloaded audio file exist: "
								+ fileName);

					Uri soundUri = Uri.parse("file://"
							+ audioFile.getAbsolutePath());
					notification.sound = soundUri;
				} else {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				// Plain assignment, so this replaces any flags set earlier on this object.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				this.notification = notification;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Without an audio link, direct mode is cleared and the notification and alert are shown at
	 * once; otherwise an AudioDownloadTask bound to this activity is started and this method shows
	 * nothing itself.
	 */
	final void showOrDownloadAudio() {
		Log.d("C2DM:Cache", "dwnld Audio ");
		if (audioLink == null) {
			directMode = false;
			addToNotification(primaryDesc, actionType, serviceId);
			showAlert(primaryDesc, actionType, serviceId);
		} else {
			AudioDownloadTask getAudioTask = new AudioDownloadTask(this);
			getAudioTask.execute();
		}
	}

	/**
	 * Static helper that takes the popup as the context for a long toast.
	 */
	static void showToast(AptvC2DMPopup popup, String message) {
		Toast.makeText(popup, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a non-cancelable dialog holding optional secondary text, a hidden title and progress
	 * bar, an optional image and checkbox, and a row with action and ignore buttons. It then
	 * replaces the previously posted status-bar notification with one opening ContinueActivity,
	 * unless packageType is set. msg only gates the work; the dialog text comes from primaryDesc.
	 */
	final void showAlert(String msg, String mActionType, String mServiceId) {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("C2DM", "AptvC2DMPopup.showAlert");
		if (msg != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			AlertDialog alertDialog = alertDialogBuilder.create();
			LinearLayout outerLayout = new LinearLayout(this);
			outerLayout.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			outerLayout.setOrientation(LinearLayout.VERTICAL);

			// progressbar
			ProgressBar progressDialog = new ProgressBar(this);
			LinearLayout.LayoutParams progressDialogLayOutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			progressDialogLayOutParams.gravity = Gravity.CENTER_HORIZONTAL;
			progressDialogLayOutParams.setMargins(0, 5, 0, 15);
			progressDialog.setLayoutParams(progressDialogLayOutParams);
			// The progress bar and title start hidden; their references go to ActionClickListener
			// further down.
			progressDialog.setVisibility(View.GONE);

			int logoWidth = 80;

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			// This also updates the static screenDensity seen by every instance.
			screenDensity = outMetrics.densityDpi;

			// setting Image size based on resolution check to make UI come
			// exactly same in different resolution device.

			try {
				// Image height by density: 120 dpi gives 80, 160 gives 100, 240 gives 200, and any
				// other value, e.g. 320 or 480, gives 250.
				if (120 == screenDensity)
					logoWidth = 80;
				else if (160 == screenDensity || 160 == screenDensity)
					logoWidth = 100;
				else if (240 == screenDensity)
					logoWidth = 200;
				else
					logoWidth = 250;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Image
			ImageView imgPopup = new ImageView(this);
			// The width fills the parent; logoWidth is used as the height.
			LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, logoWidth);
			parentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			parentLayoutParams.setMargins(0, 5, 0, 5);
			imgPopup.setLayoutParams(parentLayoutParams);

			if (cachedBitmap != null)
				imgPopup.setImageBitmap(cachedBitmap);
			else
				imgPopup.setImageResource(R.drawable.lock);
			imgPopup.setVisibility(View.VISIBLE);

			// titleview
			TextView titleView = new TextView(this);
			LinearLayout.LayoutParams titleViewProperties = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleViewProperties.gravity = Gravity.CENTER_HORIZONTAL;
			titleViewProperties.setMargins(0, 5, 0, 5);
			titleView.setLayoutParams(titleViewProperties);
			titleView.setTextSize(16);
			titleView.setVisibility(View.GONE);
			titleView.setTextColor(Color.WHITE);

			// checkbox
			String answerText = "";
			CheckBox chkBox = new CheckBox(this);
			chkBox.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The checkbox is always built, but it is added to the layout only for prefetched
			// notifications with a program key.
			chkBox.setText(remindLabel);

			// This branch needs packageType, answer mode, a non-empty Unicode secondary text and
			// either regional mode or languageId 0 or below; it fills answerText, which the action
			// listener receives.
			if (packageType && answerMode && uniSecDesc != null
					&& uniSecDesc.length() > 0
					&& (regionalLang || languageId <= 0)) {
				answerText = "Ans: " + UnicodeUtils.decode(uniSecDesc);

				TextView scdView = new TextView(this);
				LinearLayout.LayoutParams scdViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				scdViewLayoutParams.gravity = Gravity.RIGHT;
				scdViewLayoutParams.setMargins(0, 5, 0, 5);
				scdView.setLayoutParams(scdViewLayoutParams);
				scdView.setTextSize(16);
				scdView.setTextColor(Color.WHITE);
				scdView.setText(answerText);
			} else if (secondaryDesc != null && secondaryDesc.length() > 0) {
				String secDsc = secondaryDesc;
				// Action types 3 and 4 show the secondary text as given; others prefix it, e.g.
				// 18:30 becomes " Starting at 18:30".
				if (actionType.equals("3") || actionType.equals("4")) {

				} else {
					secDsc = new StringBuilder(" Starting at ").append(
							secondaryDesc).toString();
				}

				TextView scdView = new TextView(this);
				LinearLayout.LayoutParams scdViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				scdViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				scdViewLayoutParams.setMargins(0, 5, 0, 5);
				scdView.setLayoutParams(scdViewLayoutParams);
				scdView.setTextSize(16);
				scdView.setTextColor(Color.WHITE);
				scdView.setText(secDsc);
				outerLayout.addView(scdView);
			}

			// Layout order: secondary text if any, title, progress bar, image when showImage,
			// checkbox, then the button row.
			outerLayout.addView(titleView);
			outerLayout.addView(progressDialog);
			if (showImage)
				outerLayout.addView(imgPopup);

			// programKey needs at least two characters; a one-character key hides the checkbox.
			if (prefetchFlag == 1
					&& (programKey != null && programKey.length() > 1))
				outerLayout.addView(chkBox);

			alertDialog.setView(outerLayout);
			alertDialog.setCancelable(false);
			alertDialog.setTitle(appName);

			// The msg argument is overwritten: the dialog always shows primaryDesc, decoded first
			// when packageType and answerMode are both set.
			if (packageType && answerMode)
				msg = UnicodeUtils.decode(primaryDesc);
			else
				msg = primaryDesc;
			alertDialog.setMessage(msg);
			if (AppConfig.getInstance().debugEnabled)
				Log.d("C2DM", "Notification Primary Description:" + primaryDesc);
			alertDialog.setIcon(appIcon);
			// Later rules win: the action type gives launch for "1", watch for "2" and subscribe
			// for "3" or "4"; answer mode then gives know-more; with packageType, any type other
			// than 3 or 4 gives ok and answer mode again gives know-more. Example: packageType
			// with type "2" and no answer mode ends with the ok label.
			String actionLabel = launchLabel;
			if (actionType != null) {
				if (actionType.equals("1"))
					actionLabel = launchLabel;
				else if (actionType.equals("2"))
					actionLabel = watchLabel;
				else if (actionType.equals("3"))
					actionLabel = subscribeLabel;
				else if (actionType.equals("4"))
					actionLabel = subscribeLabel;
			}
			if (actionType != null && answerMode)
				actionLabel = knowMoreLabel;
			if (packageType) {
				if (!actionType.equals("3") && !actionType.equals("4"))
					actionLabel = okLabel;
				if (answerMode)
					actionLabel = knowMoreLabel;
			}
			LinearLayout buttonRow = new LinearLayout(this);
			LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonRowParams.setMargins(0, 5, 0, 5);
			buttonRow.setLayoutParams(buttonRowParams);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			buttonRow.setGravity(Gravity.CENTER);

			Button ignoreButton = new Button(this);

			Button actionButton = new Button(this);
			buttonRow.addView(actionButton);
			buttonRow.addView(ignoreButton);
			outerLayout.addView(buttonRow);

			actionButton.setText(actionLabel);
			// The listener gets the checkbox, both buttons, the progress bar, the title view, the
			// answer text and the dialog, so it can change them when the action is taken.
			actionButton.setOnClickListener(new ActionClickListener(this, chkBox, actionButton,
					progressDialog, ignoreButton, titleView, mActionType,
					mServiceId, answerText, alertDialog));
			ignoreButton.setText(ignoreLabel);
			ignoreButton.setOnClickListener(new IgnoreClickListener(this, chkBox, alertDialog));

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence tickerText = "NEW Videos updated!";
			Notification notification = new Notification(
					R.drawable.notificationpopupappicon, tickerText,
					System.currentTimeMillis());
			// If ContinueActivity is already in the task, the activities above it are cleared and
			// that instance receives the intent; FLAG_UPDATE_CURRENT refreshes the extras of a
			// matching PendingIntent.
			Intent launchIntent = new Intent(this, ContinueActivity.class);
			launchIntent.putExtra("launchtype", 1);
			
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pending = PendingIntent.getActivity(this, 0, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String notificationTitle = "IxviRia";
			// The alternate title needs regional mode, an available Hindi locale and, in the inner
			// check, a positive languageId.
			if ((regionalLang && hindiLocale)) {
				String hindiName = "मुफ्त टीवी";
				try {

					byte nameBytes[] = hindiName.getBytes("UTF8");
					String name = new String(nameBytes, "UTF8");
					if (AppConfig.getInstance().debugEnabled)
						Log.d("C2DM", "AptvC2DMPopup." + name);
					if (regionalLang && (languageId > 0))
						notificationTitle = name;
				} catch (Exception exception) {
					exception.printStackTrace();
				}

			}
			notification.setLatestEventInfo(this, notificationTitle, primaryDesc,
					pending);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			SharedPreferences preferences = getSharedPreferences(
					getPackageName(), MODE_PRIVATE);
			// Only a positive stored id is cancelled, so -1 (nothing stored) and zero or negative
			// hashes are skipped.
			int lastNotifyId = preferences.getInt("NOTIFY_ID", -1);
			if (lastNotifyId > 0) {
				try {
					notificationManager.cancel(lastNotifyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// notifyHash is saved even when packageType keeps the notification from being posted
			// below.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("NOTIFY_ID", notifyHash);
			editor.commit();
			if (!packageType)
				notificationManager.notify(notifyHash, notification);

			alertDialog.show();
		}
	}

	/**
	 * Makes the named file under Soundfile on external storage hold audio from audioUrl and sets
	 * audioReady to match. Unmounted storage, a name that escapes the directory, or a failure
	 * leaves audioReady false. A file longer than one byte counts as already downloaded and no
	 * request is made.
	 */
	public final void downloadAudio(String audioUrl, String audioFileName) {
		audioReady = false;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File root = Environment.getExternalStorageDirectory();
				String fileDirectory = root + File.separator + "Soundfile";
				try {
					File file = new File(fileDirectory);
					// mkdir creates only the last path level, which here sits directly under the
					// storage root.
					if (!file.exists()) {
						file.mkdir();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String filePath = fileDirectory + "/" + audioFileName;
				File audioFile = new File(filePath);
				// A name such as ../x resolves outside Soundfile and is rejected before any file
				// is created.
				if (!isInsideDirectory(new File(fileDirectory), audioFile)) {
					Log.d("C2DM:Cache", " Audio file name not accepted: "
							+ audioFileName);
					audioReady = false;
					return;
				}
				// createNewFile gives the download an empty target; an existing file of 0 or 1
				// bytes falls through and is fetched again.
				if (!audioFile.exists()) {
					audioFile.createNewFile();
				} else if (audioFile.length() > 1L) {
					Log.d("C2DM:Cache", " Audio file already exist "
							+ audioFile);
					audioReady = true;
					return;
				}

				URL url = new URL(audioUrl);
				Log.d("C2DM:Cache", " Audio download beginning: " + audioUrl);
				URLConnection ucon = url.openConnection();
				// A timeout while connecting or opening the stream throws outside the inner try
				// and reaches the outer handler, leaving audioReady false.
				ucon.setReadTimeout(readTimeout);
				ucon.setConnectTimeout(connectTimeout);
				InputStream is = ucon.getInputStream();
				try {
					FileOutputStream fos = new FileOutputStream(audioFile);
					// audioReady is set after copyStream returns and the file stream is closed.
					copyStream(is, fos);
					fos.close();
					audioReady = true;
				} catch (FileNotFoundException ex) {
					Log.d("C2DM:Cache", " Audio download failed: "
							+ ex.toString());
					audioReady = false;
					ex.printStackTrace();
				} catch (IOException ex) {
					audioReady = false;
					Log.d("C2DM:Cache", " Audio download failed: "
							+ ex.toString());
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			audioReady = false;
			Log.d("C2DM:Cache", " Audio download failed: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Reads configuration and notification data, then either drops the event, waits for an image
	 * download, starts audio handling or shows the notification at once. Any Throwable finishes
	 * the activity. super.onCreate runs last, after all of this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("C2DM", "Entered AptvC2DMPopup@@@@@");
		try {
			// The register and feedback URLs are built from the notificationip host; a missing key
			// gives null and the text null ends up in the URLs, while a null meta-data bundle
			// throws and leaves the config as it was.
			metaData = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA).metaData;

			String notificationIP = metaData.getString("notificationip");
			String msisdn = metaData.getString("msisdn");
			String msisdnTag = metaData.getString("msisdnTag");
			AppConfig.getInstance().msisdn=msisdn;
			AppConfig.getInstance().msisdnTag=msisdnTag;
			AppConfig.getInstance().registerUrl = "http://"
					+ notificationIP
					+ "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			AppConfig.getInstance().feedbackUrl = "http://" + notificationIP
					+ "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Set before the extras are read, so a missing extras bundle, which throws in the inner
		// try, leaves it false.
		packageType = false;
		Bundle extras = getIntent().getExtras();
		try {
			appIcon = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA)
					.applicationInfo.icon;
			// Fixed name used for the dialog and first notification titles.
			appName = "KKT";
			appContext = this;
			try {
				// Missing int extras read as 0 and missing booleans as false, so an absent
				// LANGUAGE gives languageId 0 and an absent DISP_TYPE gives display type 0, which
				// is in the image list.
				notificationId = extras.getString("NOTIFICATION_ID");
				packageType = extras.getBoolean("PACKAGETYPE");
				prefetchFlag = extras.getInt("PREFETCH");
				actionType = extras.getString("ACTION_TYPE");
				primaryDesc = extras.getString("PRIMARY_DESC");
				secondaryDesc = extras.getString("SECONDARY_DESC");
				programKey = extras.getString("PROGRAM_KEY");
				serviceId = extras.getString("SERVICE_ID");
				notifyHash = extras.getInt("HASHCODE");
				pItemId = extras.getString("PITEM_ID");
				pDataId = extras.getString("PDATA_ID");
				twoGLink = extras.getString("TWO_GLINK");
				threeGLink = extras.getString("THREE_GLINK");
				wifiLink = extras.getString("WF_LINK");
				vodContentId = extras.getString("NOTIF_VOD_CONTENT_ID");
				vodContentName = extras.getString("NOTIF_VOD_CONTENT_NAME");
				imgLink = extras.getString("IMG_LINK");
				audioLink = extras.getString("AUDIO_LINK");
				languageId = extras.getInt("LANGUAGE");
				dispType = extras.getInt("DISP_TYPE");
				uniDesc = extras.getString("UNI_DESC");
				uniSecDesc = extras.getString("UNI_SEC_DESC");

				if (AppConfig.getInstance().debugEnabled)
					Log.d("SN", "m2glink:" + twoGLink+"*");
				if (AppConfig.getInstance().debugEnabled)
					Log.d("SN", "m3glink:" + threeGLink);
				if (AppConfig.getInstance().debugEnabled)
					Log.d("SN", "mWifilink:" + wifiLink);
				if (AppConfig.getInstance().debugEnabled)
					Log.d("SN", "mNotificationContentId:" + vodContentId);
				if (AppConfig.getInstance().debugEnabled)
					Log.d("SN", "mNotificationContentName:" + vodContentName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			alreadyScheduled = false;

			// A stored record with the same id replaces the action, texts, key, service, prefetch
			// flag and links; image, audio, language and display type still come from the extras.
			notificationRecord = EngineUtils.getNotificationById(appContext,
					notificationId);
			if (notificationRecord != null) {
				actionType = notificationRecord.actionType;
				secondaryDesc = notificationRecord.secondaryDesc;
				primaryDesc = notificationRecord.primaryDesc;
				programKey = notificationRecord.programKey;
				serviceId = notificationRecord.serviceId;
				prefetchFlag = notificationRecord.prefetch;
				twoGLink = notificationRecord.twoGLink;
				threeGLink = notificationRecord.threeGLink;
				wifiLink = notificationRecord.wifiLink;
				vodContentId = notificationRecord.vodContentId;
				vodContentName = notificationRecord.vodContentName;
				Log.d("checking", "m2glink" + twoGLink + threeGLink
						+ threeGLink);

				long currentTime = System.currentTimeMillis();
				long prodStartTime = notificationRecord.nextTriggerTime;
				// Absolute difference from the trigger time: a trigger 90000 ms away in either
				// direction exceeds 60000 and the event is dropped, while 30000 ms is shown.
				long timeDiff = currentTime - prodStartTime;
				if (timeDiff < 0) {
					timeDiff = -1 * timeDiff;
				}

				if ((timeDiff) - 60000 > 0) {
					if (AppConfig.getInstance().debugEnabled)
						Log.d("C2DM",
								"AptvC2DMPopup.Got a time difference scheduling for next event");
					// Feedback is written only for prefetch 1; the call with a null record writes
					// nothing.
					if (prefetchFlag == 1)
						saveFeedbackStatus(notificationRecord, appContext,
								false, 1);
					else
						saveFeedbackStatus(null, appContext, false, 1);
					// finish does not stop onCreate; alreadyScheduled is what skips the display
					// branch.
					finish();
					alreadyScheduled = true;
				}
			}
			// The scan stops at the first locale whose language is hi, and each locale up to it is
			// logged.
			Locale[] locales = Locale.getAvailableLocales();

			hindiLocale = false;
			for (Locale loc : locales) {
				Log.d("Applog", ":" + loc.getDisplayName() + ":"
						+ loc.getLanguage() + ":" + loc.getCountry()
						+ ":values-" + loc.toString().replace("_", "-r"));
				if (loc.getLanguage() != null
						&& loc.getLanguage().equalsIgnoreCase("hi")) {
					hindiLocale = true;
					break;
				}
			}
			if (!alreadyScheduled) {
				// display types that show an image
				List<Integer> imageDispTypeList = new ArrayList<Integer>();
				// One display type may be in several lists; 11, for example, turns on image,
				// direct and answer modes but not regional mode.
				imageDispTypeList.add(0);
				imageDispTypeList.add(4);
				imageDispTypeList.add(5);
				imageDispTypeList.add(6);
				imageDispTypeList.add(10);
				imageDispTypeList.add(11);
				imageDispTypeList.add(12);
				imageDispTypeList.add(14);

				List<Integer> directModeDispTypeList = new ArrayList<Integer>();
				directModeDispTypeList.add(2);
				directModeDispTypeList.add(5);
				directModeDispTypeList.add(7);
				directModeDispTypeList.add(9);
				directModeDispTypeList.add(10);
				directModeDispTypeList.add(11);
				directModeDispTypeList.add(13);
				directModeDispTypeList.add(14);

				List<Integer> answerModeDispTypeList = new ArrayList<Integer>();
				answerModeDispTypeList.add(3);
				answerModeDispTypeList.add(6);
				answerModeDispTypeList.add(8);
				answerModeDispTypeList.add(9);
				answerModeDispTypeList.add(11);
				answerModeDispTypeList.add(12);
				answerModeDispTypeList.add(13);
				answerModeDispTypeList.add(14);

				List<Integer> regionalDispTypeList = new ArrayList<Integer>();
				regionalDispTypeList.add(1);
				regionalDispTypeList.add(4);
				regionalDispTypeList.add(7);
				regionalDispTypeList.add(8);
				regionalDispTypeList.add(10);
				regionalDispTypeList.add(12);
				regionalDispTypeList.add(13);
				regionalDispTypeList.add(14);

				if (imageDispTypeList.contains(dispType)) {
					showImage = true;
				}
				if (directModeDispTypeList.contains(dispType)) {
					directMode = true;
				}
				if (answerModeDispTypeList.contains(dispType)) {
					answerMode = true;
				}
				if (regionalDispTypeList.contains(dispType)) {
					regionalLang = true;
					// Regional mode holds only for languageId 1 to 4, each with its font; 0 clears
					// it, and any other value clears it and marks the language unsupported.
					switch (languageId) {
					case 0:
						regionalLang = false;
						break;
					case 1:
						fontPath = "fonts/hin.ttf";
						break;
					case 2:
						fontPath = "fonts/tel.ttf";
						break;
					case 3:
						fontPath = "fonts/tam.ttf";
						break;
					case 4:
						fontPath = "fonts/mara.ttf";
						break;
					default:
						unsupportedLang = true;
						regionalLang = false;
						break;
					}
				}
				if (showImage) {
					if (AppConfig.getInstance().debugEnabled)
						Log.d("C2DM:Cache", "dwnldimage as downloadimage is true ");
					// Without an image link showImage is cleared, so the checks at the end of this
					// method handle the event as one without an image.
					if (imgLink == null) {
						showImage = false;
						if (AppConfig.getInstance().debugEnabled)
							Log.d("C2DM:Cache", "Imageurl null: ");
					} else {
						imageUrl = imgLink;
						if (AppConfig.getInstance().debugEnabled)
							Log.d("C2DM:Cache", "Imageurl : " + imageUrl);

						HttpClient2 httpClient = new HttpClient2(
								appContext);
						if (ImageCacheManager.getInstance()
								.memoryCache == null) {
							int memClass;
							try {
								memClass = ((ActivityManager) appContext
										.getSystemService(Context.ACTIVITY_SERVICE))
										.getMemoryClass();
								// One eighth of the app's memory class in bytes, e.g. a memory
								// class of 64 gives 8388608; if reading it fails, 2 MB is used
								// instead.
								int cacheSize = 1024 * 1024 * memClass / 8;
								ImageCacheManager
										.getInstance().setCacheSize(
												cacheSize);
								ImageCacheManager.getInstance()
										.initCache();
							} catch (Exception e2) {
								if (AppConfig.getInstance().debugEnabled)
									Log.e("C2DM",
											"Exception in creating LazyLoading Object Creation");
								ImageCacheManager
										.getInstance().setCacheSize(
												2 * 1024 * 1024);
								ImageCacheManager.getInstance()
										.initCache();
								e2.printStackTrace();
							}

						}

						// checking in cache for existed or not ?
						Bitmap bmp = null;
						// The cache key is the absolute value of the URL's hash code.
						int id = imageUrl.hashCode();
						if (id < 0)
							id = -1 * id;
						if ((ImageCacheManager.getInstance()
								.memoryCache != null)
								&& (ImageCacheManager
										.getInstance().memoryCache
										.get(id) != null)) {
							bmp = ImageCacheManager
									.getInstance()
									.getBitmap(id);
						} else
							bmp = null;

						// A cache hit shows the notification now, through audio handling in direct
						// mode; a miss passes the URL to HttpClient2 with an
						// ImageDownloadListener, and onCreate shows nothing more for this event.
						if (bmp != null) {
							cachedBitmap = bmp;
							Log.d("C2DM:Cache", "Already in Cache" + imageUrl);

							if (directMode)
								showOrDownloadAudio();
							else {
								addToNotification(primaryDesc, actionType,
										serviceId);
								showAlert(primaryDesc, actionType, serviceId);
							}
						} else {
							// download Image
							httpClient.cancel();
							httpClient.init();
							Log.d("C2DM:Cache", "Not Existed in Cache downloading again"
									+ imageUrl);
							httpClient.downloadImage(imageUrl,
									new ImageDownloadListener(this));
						}

					}

				}
				// These checks act only when no image path was taken, including when showImage was
				// cleared for a missing link.
				if (!showImage && directMode)
					showOrDownloadAudio();
				if (!showImage && !directMode) {
					addToNotification(primaryDesc, actionType, serviceId);
					showAlert(primaryDesc, actionType, serviceId);
				}
			}
		} catch (Throwable e) {
			// Any failure, including one raised while building the dialog or notification,
			// finishes the activity.
			e.printStackTrace();
			finish();
		}
		super.onCreate(savedInstanceState);
	}

}
