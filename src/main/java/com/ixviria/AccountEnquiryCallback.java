/*
 * Handles the account enquiry answer during splash loading. It reports the network status to
 * SplashActivty, caches the recommendations, and keeps the config map and account on the activity.
 * It then stores the subscriber number and IMSI and picks the next startup step. Only a finished,
 * successful answer moves on; a failed one either stops with an authentication dialog or continues
 * through removeExpiredData. The next steps are started by name through
 * EngineUtils.runOnMainThread on the activity.
 */
package com.ixviria;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.listeners.TimeStampListener;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;
import java.util.List;

final class AccountEnquiryCallback implements TimeStampListener {
    final SplashActivty activity;

    AccountEnquiryCallback(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(List recommendations, AccountResponse account, int responseCode, HashMap configMap, int networkErrorCode, boolean finished) {
        // Runs on every call, finished or not, so the loading screen follows each network error
        // code.
        activity.updateLoadingStatus(networkErrorCode);
        // Either condition counts as success: a 200 response takes this branch even with a network
        // error code, and error 0 takes it with any response code.
        if ((networkErrorCode == 0) || (responseCode == 200)) {
            // Calls that are not finished only refresh the status; the return below also keeps
            // them out of the failure path.
            if (finished) {
                // RecommendationSortThread reads the list back from the cache under this key.
                AppConfig.getInstance().cache.put("recommendationData", recommendations);
                // A missing config map or account ends startup with the network error dialog.
                if ((configMap != null) && (account != null)) {
                    activity.configMap = configMap;
                    Log.i("SRT", "accountEnquiry.globalStatusCod" + account.statusCode);
                    // Status 0 or 132 continues to the missing purchase item search; any other
                    // status skips to the home screen preparation.
                    if ((account == null) || (account.statusCode == 0) || (account.statusCode == 132)) {
                        activity.purchaseInfo = account;
                        AppConfig.getInstance().msisdn = account.userId;
                        // Store the number with the country code prefix
                        if (account.userId.length() == 10) {
                            // Only a 10-digit number gets the prefix. Example: "9876543210"
                            // becomes "919876543210"; a number that already has it stays.
                            AppConfig.getInstance().msisdn = ("91" + account.userId);
                        }
                        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            HashMap row = new HashMap();
                            // The row keeps userId as received, without the prefix added to msisdn
                            // above.
                            row.put("MSISDN", account.userId);
                            // getSubscriberId can throw a SecurityException when the phone state
                            // permission is missing; the catch then skips the save and lets
                            // startup go on.
                            row.put("IMSI", telephonyManager.getSubscriberId());
                            activity.engineHelper.saveCustomData("APPLICATIONCONFIGTABLE", row);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        EngineUtils.runOnMainThread("alias_doFindMissingPurchaseItem", activity);
                    } else {
                        EngineUtils.runOnMainThread("alias_prepareHomeScreen", activity);
                    }
                } else {
                    activity.showClosingDialog(
                            ((SplashActivty) activity.context).getString(R.string.NetworkError),
                            ((SplashActivty) activity.context).getString(R.string.couldnotconnect),
                            ((SplashActivty) activity.context).getString(R.string.oktest));
                }
            }
            return;
        }

        // On failure, a null or one-character msisdn stops startup with the authentication dialog.
        if ((AppConfig.getInstance().msisdn == null) || (AppConfig.getInstance().msisdn.length() <= 1)) {
            activity.showClosingDialog(
                    ((SplashActivty) activity.context).getString(R.string.Authentication),
                    ((SplashActivty) activity.context).getString(R.string.NotMufttvuser),
                    ((SplashActivty) activity.context).getString(R.string.oktest));
            return;
        }
        // With an msisdn already set, startup continues through removeExpiredData despite the
        // failed enquiry.
        activity.removeExpiredData();
    }
}
