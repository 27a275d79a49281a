package com.platform.data;

/**
 * The running app's shared values: the paths of its state files and session values.
 */
public class AppState {
    public String videoListPath, downloadListPath, userViewPath, downloadListFailedPath, servicesConfigPath,
            comingSoonSelectPath, storedAnswers, videoPlayerLikeDislikePath, analyticsListPath, lockServicesPath,
            ringtoneListPath, downloadUrlsListPath;
    public long sessionId, timeStamp, currentTime, ntpTime;
    public String setAsWallpaperId, sessionValue;
    public Object pendingData;
}
