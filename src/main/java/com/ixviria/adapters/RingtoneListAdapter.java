/*
 * Lists ringtone items and drives three row actions through one shared click listener: play, set
 * as ringtone and share. A missing file is fetched by looking up its URL in the local ACCESS table
 * and queuing it with the system DownloadManager into the ringtone folder. DownloadReceiver is
 * registered for the completion, and a timed progress dialog is shown meanwhile. setAsRingtone
 * reads selectedPosition and shareRingtone reads sharePosition, so these must be set before those
 * helpers are called.
 */
package com.ixviria.adapters;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.platform.utils.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RingtoneListAdapter extends BaseAdapter {
	/**
	 * Static so getDownloadTitle can query it without an adapter. It is set only once
	 * downloadRingtone has run; before that the query fails inside the try and the title is null.
	 */
	static DownloadManager downloadManager;
	/**
	 * Item position whose serviceId names the ringtone in setAsRingtone.
	 */
	int selectedPosition;
	/**
	 * Item position read by shareRingtone and shareMedia.
	 */
	int sharePosition;
	SharedPreferences preferences;
	public String action;
	public ContinueListener callback;
	/**
	 * Id returned by enqueue for the latest download; each new download overwrites it.
	 */
	long downloadId;
	private EngineHelper dbHelper;
	String title;
	private LinearLayout setAsLayout;
	LinearLayout shareLayout;
	/**
	 * Result of the latest ACCESS query made by fetchServiceUrl.
	 */
	private List accessList = new ArrayList<>();
	public MediaPlayer mediaPlayer = null;
	/**
	 * Row showing the pause image, or -1 for none; getView compares each position with it.
	 */
	public int listPos = -1;
	/**
	 * Row whose set-as button is highlighted, or -1 for none.
	 */
	public int preListPos = -1;
	/** The event name of the last action, sent with storeEvent and logged. */
	public String lastEvent;
	public String logTag = "RingtonesAdapter";
	public View.OnClickListener clickListener = new RingtoneClickListener(this);
	/**
	 * Registered for download-complete broadcasts each time downloadRingtone runs.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	Context context;
	List items;
	ProgressDialog progressDialog;

	public RingtoneListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// Created once and reused by every download.
		progressDialog = new ProgressDialog(context, R.style.MyTheme);
	}

	/**
	 * Returns the title of a successfully finished download, or null.
	 */
	public static String getDownloadTitle(long id) {
		// Stays null unless the row exists and its status is successful; a pending, running or
		// failed download gives null.
		String downloadTitle = null;
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			Cursor c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
					downloadTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
				} else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
				}
			}
		} catch (Exception e) {
			// Any exception, including one from an unset downloadManager, is swallowed and the
			// result stays null.
			e.printStackTrace();
		}
		return downloadTitle;
	}

	/**
	 * Downloads a ringtone to the ringtone folder and shows a progress dialog.
	 */
	final void downloadRingtone(String ringtoneUrl, String ringtoneName) {
		// Records "audio" as the kind of the latest download; commit writes it before the download
		// is queued.
		preferences = this.context.getSharedPreferences("MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Downloaded_Mime", "audio");
		editor.commit();
		IntentFilter downloadingIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver is registered before enqueue, so a download that finishes quickly still
		// reaches it.
		this.context.registerReceiver(downloadReceiver, downloadingIntentFilter);
		downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Only spaces are percent-encoded: "my tone" becomes "my%20tone", and other characters
		// pass through unchanged.
		Uri downloadUri = Uri.parse(ringtoneUrl.replace(" ", "%20"));

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		request.setTitle(ringtoneName + ".mp3");
		request.setDescription("Downloading " + ringtoneName + ".mp3");
		// setNotificationVisibility exists from API level 11; older devices use
		// setShowRunningNotification.
		if (Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		} else {
			request.setShowRunningNotification(false);
		}
		// The file is saved as <ringtone folder>/<name>.mp3. shareRingtone passes the serviceId as
		// the name, so the result matches the path it checks.
		request.setDestinationInExternalPublicDir(Common.getRingtoneFolder(), ringtoneName + ".mp3");
		downloadId = downloadManager.enqueue(request);

		progressDialog.setMessage("");
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		// Moves the dialog down from its centred position by a quarter of the screen height, e.g.
		// 480 px on a 1920 px tall display.
		params.y = this.context.getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(params);
		progressDialog.show();

		// The progress thread runs on its own timer, independent of the download.
		new ProgressThread(this).start();
	}

	/**
	 * Starts playing the ringtone at the given path.
	 */
	static void playRingtone(RingtoneListAdapter adapter, String path) {
		// Closing the dialog and stopping any earlier player first keeps a single MediaPlayer
		// alive.
		if (adapter.progressDialog != null) {
			adapter.progressDialog.cancel();
		}
		adapter.notifyDataSetChanged();
		adapter.stopPlayback();
		Uri uri = Uri.parse(path);
		Toast.makeText(adapter.context, "Playing", Toast.LENGTH_SHORT).show();
		try {
			// MediaPlayer.create returns null when the source can't be prepared; then nothing
			// plays and no listener is set.
			adapter.mediaPlayer = MediaPlayer.create(adapter.context, uri);
			if (adapter.mediaPlayer != null) {
				adapter.mediaPlayer.start();
				adapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(adapter));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("RingtonesAdapter", e.getMessage());
		}
	}

	static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Fetches the file download url of the row at the given position
	 */
	final String fetchServiceUrl(int position) {
		// Returns the decoded URL of the first row, in list order, whose type is 200. A null or
		// empty result, or no such row, gives null. A new EngineHelper is created on each call.
		dbHelper = new EngineHelper(context);
		List selectFields = new ArrayList<>();
		selectFields.add("ACCESS_ID_NAME");
		selectFields.add("SCHEDULE_REFERENCE_ID");
		selectFields.add("SERVICE_REFERENCE_ID");
		selectFields.add("ACCESS_SERVICEURL");
		selectFields.add("ACCESS_TYPE");
		selectFields.add("ACCESS_TYPE_ID");
		// Rows are matched on the serviceId of the item at that position.
		accessList = dbHelper.queryEntries("ACCESS", "SERVICE_REFERENCE_ID", ((ServiceFragment) items.get(position)).serviceId, selectFields);
		if (accessList != null && accessList.size() > 0) {
			for (int i = 0; i < accessList.size(); i++) {
				// Example: rows with types 100, 200, 200 yield the second row's URL.
				if (((AccessFragment) accessList.get(i)).currentType == 200) {
					return EngineUtils.decodeString(((AccessFragment) accessList.get(i)).currentUrl);
				}
			}
		}
		return null;
	}

	/**
	 * Registers the file at the given path as the default ringtone.
	 */
	static void setAsRingtone(RingtoneListAdapter adapter, String path) {
		String filePath = path.contains("file:///") ? path.replace("file:///", "/") : path;
		// The title comes from the selected item's serviceId, not from the file name in path.
		String ringtoneTitle = ((ServiceFragment) adapter.items.get(adapter.selectedPosition)).serviceId + ".mp3";
		Log.i("RingtonesAdapter", "title :" + ringtoneTitle);
		File file = new File(filePath);
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("title", ringtoneTitle);
		values.put("_size", file.length());
		values.put("mime_type", "audio/*");
		values.put("artist", "artist");
		values.put("is_ringtone", true);
		values.put("is_notification", false);
		values.put("is_alarm", false);
		values.put("is_music", false);
		Log.i("RingtonesAdapter", "the absolute path of the file is :" + file.getAbsolutePath());
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Any existing MediaStore row for this file is deleted before insert, so the path has one
		// entry.
		adapter.context.getContentResolver().delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
		Uri ringtoneUri = adapter.context.getContentResolver().insert(contentUri, values);
		try {
			// Any Throwable here is swallowed; then neither the toast nor the refresh happens.
			RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
			Toast.makeText(adapter.context, "Ringtone set", Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
		} catch (Throwable e) {
		}
	}

	/**
	 * Shares the ringtone if it is already stored, else downloads it first.
	 */
	static void shareRingtone(RingtoneListAdapter adapter) {
		// For serviceId "42" this is <storage><ringtone folder>42.mp3, the same name
		// downloadRingtone gives the file.
		String path = Environment.getExternalStorageDirectory() + Common.getRingtoneFolder()
				+ ((ServiceFragment) adapter.items.get(adapter.sharePosition)).serviceId + ".mp3";
		if (new File(path).exists()) {
			adapter.shareMedia(path);
		} else {
			// Stored on the adapter before the download starts; nothing here resets it.
			adapter.action = "share";
			ServiceFragment item = (ServiceFragment) adapter.getItem(adapter.sharePosition);
			String url = adapter.fetchServiceUrl(adapter.sharePosition);
			// A null URL also shows "Network Not Available", since both conditions share the else
			// branch.
			if (url != null && Common.isNetworkConnected(adapter.context)) {
				if (Common.isStorageMounted()) {
					Toast.makeText(adapter.context, "Please wait...", Toast.LENGTH_LONG).show();
					// The serviceId is passed as the file name, so the downloaded file matches the
					// path checked above.
					adapter.downloadRingtone(url, item.serviceId);
				} else {
					Toast.makeText(adapter.context, "Inner space Not Available", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(adapter.context, "Network Not Available", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * To stop the Media player
	 */
	public final void stopPlayback() {
		// mediaPlayer is nulled afterwards, so a second call does nothing.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public final void shareMedia(String path) {
		String filePath = path.contains("file:///") ? path.replace("file:///", "/") : path;
		Uri uri = Uri.fromFile(new File(filePath));
		Common.shareMedia(context, uri, ((ServiceFragment) items.get(sharePosition)).serviceName, "audio/*");
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// indexOf returns the first equal element, so duplicate items share the earlier index; for
		// distinct items this equals position.
		return items.indexOf(getItem(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given; a recycled view is fully re-bound
		// below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ringtones_listview_item, null);
		}
		// shareLayout and setAsLayout are overwritten on every bind and hold the most recently bound
		// row's views.
		shareLayout = (LinearLayout) convertView.findViewById(R.id.ringtone_share_LL);
		TextView ringtoneName = (TextView) convertView.findViewById(R.id.ringtonename);
		LinearLayout playImage = (LinearLayout) convertView.findViewById(R.id.ringtoneplay_img_LL);
		setAsLayout = (LinearLayout) convertView.findViewById(R.id.ringtone_setas_LL);
		playImage.setOnClickListener(clickListener);
		setAsLayout.setOnClickListener(clickListener);
		ringtoneName.setText(((ServiceFragment) items.get(position)).serviceName);

		// The tags carry the row position so the shared clickListener can tell which row was
		// tapped.
		playImage.setTag(position);
		setAsLayout.setTag(position);
		shareLayout.setTag(position);
		shareLayout.setOnClickListener(clickListener);
		// Each bind sets one of the two drawables, so a recycled row never keeps another row's
		// play or highlight state.
		if (listPos == position) {
			playImage.setBackgroundResource(R.drawable.pause_thumbnail);
		} else {
			playImage.setBackgroundResource(R.drawable.play_thumbnail);
		}
		if (this.preListPos == position) {
			setAsLayout.setBackgroundResource(R.drawable.setasringtone_highlighted_btn);
		} else {
			setAsLayout.setBackgroundResource(R.drawable.setasringtone_default_btn);
		}
		return convertView;
	}
}
