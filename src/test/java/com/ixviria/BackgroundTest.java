/*
 * Tests the nightly job end to end. A boot broadcast sets the daily AlaramReceiver alarm, and
 * firing that alarm starts DownloadServiceReceiver, which asks StubServer for
 * /IxviRia/TimeStampRequest and queues videos in DownloadManager. The fields hold the server, the
 * application and the alarm and download shadows. attach fills them without relying on setUp, and
 * AnalyticsTest also calls it on a new instance. nightlyRun chains these steps in order, alarmFor
 * finds an alarm by its receiver, and queued lists the files requested so far.
 * Device.completeDownloads and Device.endDownloads finish downloads so that the next one can
 * queue.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.receivers.DownloadServiceReceiver;
import com.platform.utils.Common;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** The nightly download of new content: boot, the daily alarm, the download service and DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    StubServer server;
    Application app;
    ShadowAlarmManager alarms;
    ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        server = Device.onWifi();
        attach();
    }

    /** The phone as it is now, with its alarms and downloads. */
    void attach() {
        server = StubServer.running();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        downloads = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
     * null; alarms with no operation are skipped.
     */
    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                return alarm;
        return null;
    }

    /** Boots the phone, fires the daily alarm and runs the download service it starts. */
    void nightlyRun() throws Exception {
        // Boot must come first because it schedules the daily alarm that alarmFor looks up; idling
        // the main looper delivers the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        alarms.fireAlarm(alarmFor(com.platform.receivers.AlaramReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may start before the download service, so started services are skipped
        // until its intent is found.
        while (!service.getComponent().getClassName().equals(DownloadServiceReceiver.class.getName()))
            service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadServiceReceiver.class, service).create().startCommand(0, 1);
        // Returns only after the time-stamp request has reached the server, then lets the work
        // that follows run briefly.
        Wait.until(() -> !server.requests("/IxviRia/TimeStampRequest").isEmpty());
        Thread.sleep(300);
        Wait.until(() -> true);
    }

    List<String> queued() {
        List<String> uris = new ArrayList<>();
        // Ids are scanned from 0 up to and including the request count, skipping missing ones, so
        // the list is in id order; each entry is a last path segment such as SER_V102.3gp.
        for (long id = 0; id <= downloads.getRequestCount(); id++)
            if (downloads.getRequest(id) != null)
                uris.add(shadowOf(downloads.getRequest(id)).getUri().getLastPathSegment());
        return uris;
    }

    @Test
    public void bootSetsTheDailyAlarmForTheSmallHours() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(com.platform.receivers.AlaramReceiver.class);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // The first run must fall tomorrow between 01:00 and 03:40, that is 60 to 220 minutes
        // after midnight.
        int minutes = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        assertTrue(minutes >= 60 && minutes <= 3 * 60 + 40);
    }

    @Test
    public void newVideosDownloadOneAtATimeTheTickedOneFirst() throws Exception {
        // Ticking SER_V102 as coming soon in the saved selection file must make it the first video
        // queued.
        HashMap<String, ApplicationVideoComigsoonConfig> ticks = new HashMap<>();
        ticks.put("SER_V102", new ApplicationVideoComigsoonConfig());
        ticks.get("SER_V102").isComingsoonSelected = true;
        app.getFilesDir().mkdirs();
        Common.saveObject(ticks, new File(app.getFilesDir(), "comingsoonselectPath.bin").getPath());
        nightlyRun();
        // Only one video is queued at a time; the second appears only after the first completes.
        Wait.until(() -> queued().size() == 1);
        assertEquals("SER_V102.3gp", queued().get(0));
        Device.completeDownloads();
        Wait.until(() -> queued().size() == 2);
        assertEquals("SER_V101.3gp", queued().get(1));
        // The finished video must be found under KKT_files/.Videos on external storage, and the
        // download list file must have been written.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "KKT_files/.Videos/SER_V102.3gp").length() > 0);
        assertTrue(Common.fileExists(new File(app.getFilesDir(), "downloadlist.bin").getPath()));
        Device.completeDownloads();
        // An .mp3 is queued after the videos, and the .3gp entries must still be exactly these two
        // in this order, so no other video is downloaded.
        Wait.until(() -> queued().stream().anyMatch(name -> name.endsWith(".mp3")));
        assertEquals("the promoted videos only", java.util.Arrays.asList("SER_V102.3gp", "SER_V101.3gp"),
                queued().stream().filter(name -> name.endsWith(".3gp")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void twoTickedVideosComeByWeight() throws Exception {
        HashMap<String, ApplicationVideoComigsoonConfig> ticks = new HashMap<>();
        // With both videos ticked, the order is decided by weight, and the heavier SER_V101 must
        // come first.
        for (String id : new String[] {"SER_V101", "SER_V102"}) {
            ticks.put(id, new ApplicationVideoComigsoonConfig());
            ticks.get(id).isComingsoonSelected = true;
        }
        app.getFilesDir().mkdirs();
        Common.saveObject(ticks, new File(app.getFilesDir(), "comingsoonselectPath.bin").getPath());
        nightlyRun();
        Wait.until(() -> queued().size() == 1);
        assertEquals("the heavier first", "SER_V101.3gp", queued().get(0));
    }

    @Test
    public void theDownloaderScreenQueuesTheCatalogsVideos() throws Exception {
        MainScreenTest.startMain();
        // Opening the downloader screen after the main screen must queue one catalog video whose
        // name starts with SER_V10.
        Robolectric.buildActivity(DownloaderActivity.class).setup();
        Wait.until(() -> queued().size() == 1);
        assertTrue(queued().get(0).startsWith("SER_V10"));
    }

    @Test
    public void withoutANetworkTheServiceTriesAgainInAMinute() throws Exception {
        // While offline, the service must schedule an AlaramReceiver alarm other than the daily
        // one and never ask for the time stamp.
        Device.network(-1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm daily = alarmFor(com.platform.receivers.AlaramReceiver.class);
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(DownloadServiceReceiver.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Wait.until(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a != daily && a.operation != null
                && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(com.platform.receivers.AlaramReceiver.class.getName())));
        assertTrue(server.requests("/IxviRia/TimeStampRequest").isEmpty());
    }

    @Test
    public void aRefusedNumberGetsNoDownloads() throws Exception {
        // When the server refuses the number, the nightly run must queue nothing; the sleep and
        // the always-true wait let any late queuing show up.
        server.msisdnAllowed = false;
        nightlyRun();
        Thread.sleep(500);
        Wait.until(() -> true);
        assertTrue(queued().isEmpty());
    }

    @Test
    public void noSpaceIsTriedOnceMoreThenToldLater() throws Exception {
        nightlyRun();
        Wait.until(() -> queued().size() == 1);
        // With MAX_RETRIES at 1, the first out-of-space failure requeues the same video (retry
        // count 0 < 1). The second leaves no retry (1 < 1 is false), writes
        // ERROR_INSUFFICIENT_SPACE to the failed list file and schedules a NotifyAlaramReceiver
        // alarm.
        Device.endDownloads(DownloadManager.ERROR_INSUFFICIENT_SPACE);
        Wait.until(() -> queued().size() == 2);
        assertEquals("the same video again", queued().get(0), queued().get(1));
        Device.endDownloads(DownloadManager.ERROR_INSUFFICIENT_SPACE);
        Wait.until(() -> alarmFor(com.platform.receivers.NotifyAlaramReceiver.class) != null);
        assertEquals("ERROR_INSUFFICIENT_SPACE", Common.readObject(new File(app.getFilesDir(), "downloadlistfailed.bin").getPath()));

        // Firing that alarm must start NotificationPopup with the new-videos text and the Open and
        // Later buttons.
        alarms.fireAlarm(alarmFor(com.platform.receivers.NotifyAlaramReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPopup.class.getName(), notice.getComponent().getClassName());
        NotificationPopup popup = Robolectric.buildActivity(NotificationPopup.class, notice).setup().get();
        assertEquals(popup.getString(R.string.NewVideosText), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipText)).getText().toString());
        StartTest.bothButtons("Open", "Later");
        // Open starts ContinueActivity; Later, on a second popup built from the same intent,
        // finishes that popup without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(ContinueActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        NotificationPopup later = Robolectric.buildActivity(NotificationPopup.class, notice).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
