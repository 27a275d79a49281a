package com.ixviria;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.listeners.TimeStampListener;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Handles the account enquiry result and chooses the next start-up step, or a closing dialog.
 */
final class AccountEnquiryCallback implements TimeStampListener {
    final SplashActivty activity;

    AccountEnquiryCallback(SplashActivty paramSplashActivty) {
        activity = paramSplashActivty;
    }

    @Override
    public final void onStatus(List paramList, AccountResponse paramAccountResponse, int responseCode, HashMap paramConfigMap, int networkErrorCode, boolean paramBoolean) {
        // The network status is updated before any branch, including the failure path.
        activity.updateLoadingStatus(networkErrorCode);
        // Either no network error or an HTTP 200 response counts as success.
        if ((networkErrorCode == 0) || (responseCode == 200)) {
            // With the flag false, a successful response ends here with no further step.
            if (paramBoolean) {
                AppConfig.getInstance().cache.put("recommendationData", paramList);
                // Both the config map and the account response are required; otherwise the network
                // error dialog closes the app.
                if ((paramConfigMap != null) && (paramAccountResponse != null)) {
                    activity.configMap = paramConfigMap;
                    Log.i("SRT", "accountEnquiry.globalStatusCod" + paramAccountResponse.statusCode);
                    // Only status 0 or 132 continues to the purchase sync. Other codes go straight
                    // to the home screen.
                    if ((paramAccountResponse == null) || (paramAccountResponse.statusCode == 0) || (paramAccountResponse.statusCode == 132)) {
                        activity.purchaseInfo = paramAccountResponse;
                        AppConfig.getInstance().msisdn = paramAccountResponse.userId;
                        // Store the number with the country code prefix
                        if (paramAccountResponse.userId.length() == 10) {
                            // Only a 10-digit number gets the prefix. Example: "9876543210"
                            // becomes "919876543210"; a number that already has it stays.
                            AppConfig.getInstance().msisdn = ("91" + paramAccountResponse.userId);
                        }
                        TelephonyManager localTelephonyManager = (TelephonyManager)activity.getSystemService("phone");
                        // A failure reading the subscriber id or updating the table is only
                        // logged; the flow still reaches the purchase search.
                        try {
                            HashMap localHashMap = new HashMap();
                            // The config table receives the number without the prefix added above.
                            localHashMap.put("MSISDN", paramAccountResponse.userId);
                            localHashMap.put("IMSI", localTelephonyManager.getSubscriberId());
                            activity.engineHelper.saveCustomData("APPLICATIONCONFIGTABLE", localHashMap);
                        } catch (Exception localException) {
                            localException.printStackTrace();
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

        // On failure, a missing or one-character stored number means the user cannot be
        // identified. Otherwise start-up continues by removing expired data.
        if ((AppConfig.getInstance().msisdn == null) || (AppConfig.getInstance().msisdn.length() <= 1)) {
            activity.showClosingDialog(
                    ((SplashActivty) activity.context).getString(R.string.Authentication),
                    ((SplashActivty) activity.context).getString(R.string.NotMufttvuser),
                    ((SplashActivty) activity.context).getString(R.string.oktest));
            return;
        }
        activity.removeExpiredData();
    }
}
