/*
 * Runs app startup as a chain of steps that hand off to each other through callbacks and by-name
 * main-thread calls. onCreate queues alias_doDbUpgradeCheck, which reads the stored version and
 * timestamp asynchronously. Later steps can copy a bundled database, pick the MSISDN and request
 * the server timestamp, copy configMap into the AppConfig singleton and save it, sync purchase
 * items, and finally start MainActivity. The steps share statusText, configMap, purchaseInfo and
 * AppConfig, so configMap must be filled before alias_prepareHomeScreen and the "promoData" cache
 * entry before prepareHomeCarouselData.
 */
package com.ixviria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.data.responses.PromoGroup;
import com.ellavik.android.engine.data.responses.RecommendationData;
import com.ellavik.android.engine.data.responses.PromoChannel;
import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.utils.Common;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Splash screen that runs startup as a chain of steps. The alias_ methods are reached by their
 * string names through EngineUtils.runOnMainThread, so renaming one breaks that lookup.
 */
public class SplashActivty extends BaseActivity {
	public TextView statusText = null;
	AccountResponse purchaseInfo = null;
	public HashMap configMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		try {
			findViewById(R.id.Mainlay);
			findViewById(R.id.splashscreenimageView1);
		} catch (Exception e) {
		}
		// Later steps write progress here, so each of them must run after onCreate has set this
		// field.
		statusText = (TextView) findViewById(R.id.textView1);

		EngineUtils.runOnMainThread("alias_doDbUpgradeCheck", this);

	}

	/**
	 * Reads the stored version and timestamp to decide how the startup continues.
	 */
	
	public void alias_doDbUpgradeCheck() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "doDbUpgradeCheck");
		/**
		 * read the current app version
		 */
		float version = EngineUtils.getAppVersion(this);

		/*
		 * Query the stored version and timestamp
		 */
		List _projections = new ArrayList();
		_projections.add("CURRENT_VERSION");
		_projections.add("TIMESTAMP");
		// The query runs asynchronously, so the running app version travels with the callback,
		// which receives the result later.
		engineHelper.getDetailAsync("APPLICATIONCONFIGTABLE", _projections,new DbUpgradeCheckCallback(this,version));

	}

	public void alias_doTimeStampRequest() {
		// Only the "wifi" approach looks for a saved MSISDN; any other approach connects at once.
		if (getString(R.string.approach).equalsIgnoreCase("wifi")) {
			boolean isSavedMsisdn = false;
			try {
				List _projection = new ArrayList();
				_projection.add("MSISDN");
				// Synchronous lookup; the record is cast to SubscriberRecord, and any exception,
				// including a failed cast, is swallowed and leaves isSavedMsisdn false.
				BaseRecord record = engineHelper.getDetail("APPLICATIONCONFIGTABLE",
						null, null, _projection);
				if (record != null) {
					SubscriberRecord subscriber = (SubscriberRecord) record;
					// A stored value of 0 counts as no saved number; otherwise, e.g., 9876543210
					// becomes the string "9876543210".
					if (subscriber.msisdn != 0) {
						isSavedMsisdn = true;
						if (AppConfig.getInstance().debugEnabled)
							Log.d("Network", "savedMSISDN =  " + subscriber.msisdn);
						AppConfig.getInstance().msisdn = "" + subscriber.msisdn;
						AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
					} else {
						AppConfig.getInstance().msisdnTag = null;
					}
				}
				if (!isSavedMsisdn && AppConfig.getInstance().debugEnabled)
					Log.d("Network", "no last saved MSISDN");
			} catch (Exception e) {

			}

			// With no saved number, the code connects only when Common.getNetworkType returns 2;
			// any other type shows a closing dialog and never calls connect.
			if (!isSavedMsisdn && !(Common.getNetworkType(this) == 2)) {
				showClosingDialog(context.getString(R.string.Authentication),context.getString(R.string.NotMufttvuser),context.getString(R.string.oktest));
			}else{
				connect();
			}
		} else {
			connect();
		}
	}

	private void connect(){
		statusText.setText("Connecting to the server...");

		// Push registration happens only on network type 2.
		if((Common.getNetworkType(context) == 2)) {
            ixviriaHelper.registerForPush();
		}
		// prefix a 10-digit number with the country code 91
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){
			// For example, "9876543210" (10 characters) becomes "919876543210", while a
			// 12-character value is left unchanged.
			if(AppConfig.getInstance().msisdn != null && AppConfig.getInstance().msisdn.length() == 10)
			AppConfig.getInstance().msisdn = "91"+AppConfig.getInstance().msisdn ;
			// Any number longer than one character gets the tag, including one that has just been
			// prefixed.
			if(AppConfig.getInstance().msisdn != null && AppConfig.getInstance().msisdn.length() > 1){
				AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
			}
		}
		
		// This runs after the wifi block, so network type 1 clears the tag even if it was set just
		// above.
		if(Common.getNetworkType(this) == 1 ){
			AppConfig.getInstance().msisdnTag = null;
		}
		Log.e("SRT", "msisdn="+AppConfig.getInstance().msisdn + " msisdntag= "+AppConfig.getInstance().msisdnTag);
		// The server timestamp request reports to AccountEnquiryCallback, which continues the
		// chain.
		dataHelper.requestTimeStamp(new AccountEnquiryCallback(this));

	}

	public void alias_copyNewDb(){	
		statusText.setText("Upgrading data after first installation..");
		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "copyNewDb");
		try {
			/**
			 * copy the preloaded db from assets into internal memory
			 */
			{
				// Every listed asset is written to the same APTV_DB.db path, and each new
				// FileOutputStream starts the file afresh, so the last file listed is what
				// remains.
				String[] files = getAssets().list("files");
				for(int i = 0; i < files.length; i++) {
					InputStream in = getAssets().open("files/"+files[i]);
					String outFileName = getDatabasePath("APTV_DB.db").toString();
					OutputStream out = new FileOutputStream(outFileName);
					byte[] buf = new byte[4196];
					int len;
					// InputStream.read returns -1 at end of stream, which ends the loop; each pass
					// copies up to 4196 bytes.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
				}
			}

		} catch (Exception e) {

		}

		/*
		 * Query the stored timestamp
		 */
		List _projections = new ArrayList();
		// This query runs whether or not the copy succeeded, because the copy's exceptions are
		// swallowed above.
		_projections.add("TIMESTAMP");
		engineHelper.getDetailAsync("APPLICATIONCONFIGTABLE", _projections, new TimeStampCallback(this));

	}
	/**
	 * Copies the downloaded configuration into the app config and saves it.
	 */
	public void alias_prepareHomeScreen() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "prepareHomeScreen");

		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "before saving ad Duration value "
					+ AppConfig.getInstance().adDuration);

		// -1 falls back to 0
		int adDuration = EngineUtils.parseToInt((String) configMap.get("adDuration"));
		if (adDuration == -1)
			adDuration = 0;
		AppConfig.getInstance().adDuration = adDuration;
		
		// The same rule as adDuration applies here: a parsed -1 is stored as 0.
		int adFlag = EngineUtils.parseToInt((String) configMap.get("adFlag"));		
		if (adFlag == -1)
			adFlag = 0;
		AppConfig.getInstance().adFlag = adFlag;
		
		int padDuration = EngineUtils.parseToInt((String) configMap.get("padDuration"));

		if (padDuration == -1)
			padDuration = 0;
		AppConfig.getInstance().padDuration = padDuration;
		
		// These values are copied as plain strings; a key missing from configMap gives null.
		AppConfig.getInstance().lang = (String) configMap.get("lang");
		AppConfig.getInstance().mandatory = (String) configMap.get("mandatory");
		AppConfig.getInstance().prKey = (String) configMap.get("prkey");
		AppConfig.getInstance().region = (String) configMap.get("region");
		AppConfig.getInstance().httpSupport = (String) configMap.get("isHttpSupport");
		AppConfig.getInstance().allowedMsisdn = (String) configMap.get("isAllowedMsisdn");
		AppConfig.getInstance().notAllowedMsisdnMsg = (String) configMap.get("notAllowedMsisdnMsg");
		AppConfig.getInstance().upgradeUrl = (String) configMap.get("url");
		// The parsed timestamp is later passed to runAfterDelay by alias_saveSessionData and
		// removeExpiredData.
		AppConfig.getInstance().timeStamp = EngineUtils.parseToLong((String) configMap
				.get("timestamp"));
		AppConfig.getInstance().cache.put("promoSubsciption",configMap.get("promoSubsciption"));
		// Columns saved back to APPLICATIONCONFIGTABLE as strings, e.g. adDuration 30 is stored as
		// "30"; a null MSISDN is put in as null.
		HashMap content = new HashMap();
		content.put("ADVDURATION", "" + AppConfig.getInstance().adDuration);
		content.put("ADVFLAG", "" + AppConfig.getInstance().adFlag);
		content.put("MSISDN", AppConfig.getInstance().msisdn);
		content.put("PADDURATION", "" + AppConfig.getInstance().padDuration);
		content.put("TIMESTAMP", "" + AppConfig.getInstance().timeStamp);
		content.put("CURRENT_VERSION", "" + AppConfig.getInstance().version);
		content.put("APPCONFIG", "" + AppConfig.getInstance().appConfig);

		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "prepareHomeScreen saving data " + content);

		// allowedMsisdn must be non-null here; only "true", in any case, saves and continues
		// through PrepareHomeCallback, and any other value stops startup with the server's
		// message.
		if(AppConfig.getInstance().allowedMsisdn.equalsIgnoreCase("true")){	
			engineHelper.saveCustomDataAsync("APPLICATIONCONFIGTABLE", content,new PrepareHomeCallback(this));
		}else{
			showClosingDialog(context.getString(R.string.NetworkAuthorized),AppConfig.getInstance().notAllowedMsisdnMsg,context.getString(R.string.oktest));
		}

	}

	public void alias_saveSessionData() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "saveSessionData");
		// AppConfig.timeStamp is the delay argument; VersionCheckCallback continues the chain.
		engineHelper.runAfterDelay(AppConfig.getInstance().timeStamp, new VersionCheckCallback(this));
	}

	public void alias_doFindMissingPurchaseItem() {		
		// With no purchase items, the sync is skipped and the chain moves straight to
		// alias_saveSessionData.
		if (purchaseInfo != null && purchaseInfo.purchaseItems != null && purchaseInfo.purchaseItems.size() > 0) {
			List projections = new ArrayList();
			ArrayList responses = new ArrayList();
			projections.add("PURCHASEITEM_ID_NAME");
			// The listener gets the stored purchase-item ids and an empty list to collect into.
			engineHelper.getDetailsAsync("PURCHASE_ITEM", projections,new PurchaseItemSyncListener(this, responses));
		}else{
			EngineUtils.runOnMainThread("alias_saveSessionData", this);
		}
	}
	/*
	 * fetch the missing purchase items by their ids, can be more than 1
	 */

	final void fetchMissingPurchaseItems(List pItemFragments) {	
		statusText.setText("Get updates for missing data...");
		if (AppConfig.getInstance().debugEnabled)
			Log.d("HomeScreen", "doFetchMissingPurchaseItem");

		List listIds = new ArrayList();
		// Ids keep the order of the fragments; an element that is not a PurchaseItemFragment
		// throws ClassCastException.
		for (int i = 0; i < pItemFragments.size(); i++)
			listIds
					.add(((PurchaseItemFragment) pItemFragments.get(i)).id);

		// The fragment list is passed to StreamLoadCallback along with the id request.
		dataHelper.requestMissingPurchases(listIds, new StreamLoadCallback(this, pItemFragments));

	}

	public final void removeExpiredData() {

		engineHelper.runAfterDelay(AppConfig.getInstance().timeStamp, new RemoveExpiredDataCallback(this));

	}

	void launchMainScreen() {
		Common.onSplashComplete(this);
		// The save is only started here; startActivity and finish follow without waiting for it.
		engineHelper.saveEntryAsync(null, this, true, new PreLaunchCallback(this));
		Log.e("Perf", "End");
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash screen, so Back from MainActivity does not return to it.
		finish();
	}

	void updateLoadingStatus(int step) {
		// Steps 0 and 1 show the same text; any other step leaves the current text as it is.
		switch (step) {
			case 0:
				statusText.setText("Loading..");
				break;
			case 1:
				statusText.setText("Loading..");
				break;
			case 2:
				statusText.setText("Processing Updates..");
				break;
			case 3:
				statusText.setText("Processing Authentication..");
				break;
			case 4:
				statusText.setText("About to launch..");
				break;
			default:
				break;
		}
	}

	void showVersionUpgradeDialog(String message) {
		Log.e("Perf", "Start version update");
		String defaultMessage = "An updated version of the application is present.Do you wish to download ?";
		boolean mandatory;
		// Only "Y", in any case, makes the upgrade mandatory and swaps the default text.
		if (AppConfig.getInstance().mandatory != null && AppConfig.getInstance().mandatory.equalsIgnoreCase("Y")) {
			defaultMessage = "Your application is getting upgraded to new version.";
			mandatory = true;
		} else {
			mandatory = false;
		}
		// A null or one-character message, e.g. "" or "-", is replaced by the default text.
		if (message == null || message.length() <= 1) {
			message = defaultMessage;
		}
		ExitDialog dialog = new ExitDialog(this);
		dialog.setContentView(R.layout.closingdialog);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		((TextView) dialog.findViewById(R.id.titletext)).setText(getString(R.string.Versionupgrade));
		// a mandatory upgrade cannot be declined
		if (mandatory) {
			cancelButton.setVisibility(View.GONE);
		}
		((TextView) dialog.findViewById(R.id.tipText)).setText(message);
		// OK goes to UpgradeLinkClickListener and Cancel to UpgradeContinueClickListener, and each
		// receives the dialog.
		okButton.setOnClickListener(new UpgradeLinkClickListener(this, dialog));
		cancelButton.setOnClickListener(new UpgradeContinueClickListener(this, dialog));
		// An optional upgrade dialog cannot be cancelled; a mandatory one can, and its dismissal
		// is routed to SplashDismissListener.
		dialog.setCancelable(false);
		if (mandatory) {
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new SplashDismissListener(this));
		}
		dialog.show();
	}

	void startLoadingThread() {
		// The sorting runs on its own thread, so this method returns at once.
		new RecommendationSortThread(this).start();
	}

	/**
	 * Builds the home carousel entries from the promo data and stores them in the cache.
	 */
	void prepareHomeCarouselData() {
		List homeCarouselData = new ArrayList();
		// A missing "promoData" entry makes promoData null, and the field access below then
		// throws.
		RecommendationData promoData = (RecommendationData) AppConfig.getInstance().cache.get("promoData");
		if (promoData.promoGroups != null) {
			for (PromoGroup category : (List<PromoGroup>) promoData.promoGroups) {
				// The projections are rebuilt for each group with the same columns.
				List serviceProjection = new ArrayList();
				serviceProjection.add("SERVICE_TYPE_ID");
				serviceProjection.add("SERVICE_ID_NAME");
				serviceProjection.add("SERVICE_NAME");
				serviceProjection.add("GENRE");
				serviceProjection.add("SEC_GENRE");
				serviceProjection.add("PDR_ID1");
				serviceProjection.add("EMERGENCY");
				serviceProjection.add("FLAG1");
				serviceProjection.add("FLAG2");
				serviceProjection.add("EPGENABLED");
				serviceProjection.add("LANGAUGE");
				List previewProjection = new ArrayList();
				previewProjection.add("PICTUREURI");
				List items = category.channels;
				for (int i = 0; i < items.size(); i++) {
					// A synchronous lookup per channel; a channel with no matching service row is
					// left out of the carousel.
					ServiceFragment service = (ServiceFragment) engineHelper.getDetail("SERVICES",
							"SERVICE_ID_NAME", ((PromoChannel) items.get(i)).serviceId, serviceProjection);
					HashMap map = new HashMap();
					if (service != null) {
						map.put("SERVICE_ID_NAME", ((PromoChannel) items.get(i)).serviceId);
						map.put("SERVICE_NAME", service.serviceName);
						map.put("SERVICE_TYPE_ID", service.serviceTypeId);
						map.put("GENRE", category.genre);
						map.put("actualgenre", service.genre);
						map.put("SEC_GENRE", service.secGenre);
						map.put("EMERGENCY", service.emergency);
						// Service type "4" always gets FLAG1 "1"; serviceTypeId must be non-null
						// for this call.
						if (service.serviceTypeId.equalsIgnoreCase("4")) {
							map.put("FLAG1", "1");
						} else {
							map.put("FLAG1", service.flag1);
						}
						map.put("FLAG2", service.flag2);
						map.put("PRICECATEGORY_VALUE", service.priceCategoryValue);
						map.put("COUNT", "0");
						map.put("EPGENABLED", service.epgEnabled);
						map.put("LANGAUGE", service.language);
						PreviewDataFragment preview = (PreviewDataFragment) engineHelper.getDetail("PREVIEW_DATA",
								"PDR_ID_NAME", service.pdrId, previewProjection);
						// The picture is added only when a preview row exists, so some entries
						// have no PICTUREURI key.
						if (preview != null) {
							map.put("PICTUREURI", preview.pictureUri);
						}
						// These fixed values apply to every home carousel entry.
						map.put("eposideinfo", "0");
						map.put("playingnow", "");
						map.put("homeresults", "1");
						homeCarouselData.add(map);
					}
				}
			}
		}
		// The list is stored even when empty, which replaces any earlier carousel data.
		AppConfig.getInstance().cache.put("homecouroseldata", homeCarouselData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handed to Common.showExitDialog and consumed, so the default handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.showExitDialog((Context) this);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
