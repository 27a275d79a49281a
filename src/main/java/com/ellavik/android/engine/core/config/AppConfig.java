package com.ellavik.android.engine.core.config;

import com.ellavik.android.engine.data.fragment.AdCapability;
import com.ellavik.android.engine.data.fragment.AkamaiCapability;
import com.ellavik.android.engine.data.fragment.OrderCapability;
import com.ellavik.android.engine.data.fragment.SnapCapability;

import java.util.HashMap;

/**
 * The app's settings and session values, one instance for the process.
 */
public class AppConfig {
    private static AppConfig instance;

    public boolean debugEnabled, fileLogEnabled, bannerAdEnabled, freeTalktimeEnabled;

    public String msisdn, msisdnTag, mdn, msisdnSource, imei, imsi, mcc, mnc, lac, cid, os, osVersion, version,
            appName, deviceModel, operatorName, sgid, mode, senderId,
            extraParamName, extraParamValue;

    public String timeStampUrl, missingPurchaseUrl, serverUrl, feedbackUrl, registerUrl, deregisterUrl, upgradeUrl;

    /** Values the server sends with the account enquiry and in its capabilities fragment. */
    public String lang, mandatory, prKey, region, httpSupport, allowedMsisdn, notAllowedMsisdnMsg, notifyDate,
            notifyTime, alarmDate, alarmTime, notifyUserAlarmDate, notifyUserAlarmTime, dialNumber, videoMinSizeMb,
            comingSoonVideoLimit, videoCountLimit, maxServices, maxRingtoneCount, wallpaperLimit, configText,
            freetalktimeVersion, logFileName, subscriberId, subscriptionStatus;

    public int adDuration, adFlag, padDuration, maxLogSizeKb, launchMode, appConfig;

    /** timeStamp is the server's last timestamp (NTP seconds); serverTimeBase was the server time at serverTimeMillis. */
    public long sessionId, timeStamp, serverTimeBase, serverTimeMillis, launchTime, requestStartTime;

    public HashMap cache = new HashMap(), customData = new HashMap(), params = new HashMap(),
            accessItemMap = new HashMap();

    public AdCapability adCapability;
    public AkamaiCapability akamaiCapability;
    public SnapCapability snapCapability;
    public OrderCapability orderCapability;

    public static synchronized AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    /**
     * Points the data requests at the server host (a host name or address, with a port if any).
     */
    public void setSgduIp(String host) {
        timeStampUrl = "http://" + host + "/IxviRia/TimeStampRequest";
        missingPurchaseUrl = "http://" + host + "/IxviRia/MissingPurchaseItems";
        serverUrl = "http://" + host + "/IxviRia/SubscriptionRequest";
    }
}
