/*
 * Drives the app through Robolectric and checks what StubServer receives: analytics batches posted
 * to /AnalyticsInfo/ProcessServlet, single tap events on StoreEventAction.action, and the install
 * referrer on StoreRecord.action. Each test first calls Device.onWifi, which returns the server
 * whose requests it inspects. mainScreen starts the splash, builds the main screen from the intent
 * the splash started, and dismisses the tips dialog before returning, so every caller begins from
 * a usable list.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ixviria.stub.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Analytics events, store events and the install referrer, as the stand-in server receives them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** The main screen past its tips, with its lifecycle in the test's hands. */
    static ActivityController<MainActivity> mainScreen() throws Exception {
        SplashActivty splash = StartTest.startSplash();
        // The splash starts the main screen by itself, so the test waits for that intent and
        // builds MainActivity from it.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainScreenTest.tips(screen.get()).getDialog().findViewById(R.id.mobiledatawarning_cancle).performClick();
        Wait.until(() -> MainScreenTest.tips(screen.get()) == null);
        return screen;
    }

    @Test
    public void eventsKeptOfflineArePostedOnceOnline() throws Exception {
        Device.onWifi();
        ActivityController<MainActivity> screen = mainScreen();
        MainActivity main = screen.get();
        // Network -1 takes the device offline, so the lock tap's event has to be kept rather than
        // posted.
        Device.network(-1);
        MainScreenTest.row(main, "Queen_London_Thumakda").findViewById(R.id.lock).performClick();

        Device.network(android.net.ConnectivityManager.TYPE_WIFI);
        screen.pause().stop();
        // The sleep and the always-true wait give the work begun by stopping the screen time to
        // run before the nightly job starts.
        Thread.sleep(500);
        Wait.until(() -> true);
        BackgroundTest later = new BackgroundTest();
        later.attach();
        later.nightlyRun();
        Wait.until(() -> !later.server.requests("/AnalyticsInfo/ProcessServlet").isEmpty());
        // The worker may be rewriting the file as it is read; a half-written file reads as null.
        Wait.until(() -> "[]".equals(com.platform.utils.Analytics.loadObject(
                new java.io.File(main.getFilesDir(), "analyticslistpath.bin").getPath())));
        // Counts VLock events with EventNetwork "0" across every post, so an event posted twice or
        // not at all misses the expected count of 1.
        int locked = 0;
        for (StubServer.Request post : later.server.requests("/AnalyticsInfo/ProcessServlet")) {
            JSONArray events = new JSONArray(post.body);
            for (int i = 0; i < events.length(); i++)
                if (events.getJSONObject(i).getString("EventAction").equals("VLock")
                        && events.getJSONObject(i).getString("EventNetwork").equals("0"))
                    locked++;
        }
        assertEquals(1, locked);
    }

    @Test
    public void eventsLoggedOnTheMainScreenArePostedOnLeavingIt() throws Exception {
        StubServer server = Device.onWifi();
        ActivityController<MainActivity> screen = mainScreen();
        MainActivity main = screen.get();
        MainScreenTest.row(main, "Queen_London_Thumakda").findViewById(R.id.lock).performClick();
        main.findViewById(R.id.footerLLview).performClick();
        // Logging alone posts nothing; the batch goes out only when the screen is paused and
        // stopped.
        assertTrue(server.requests("/AnalyticsInfo/ProcessServlet").isEmpty());

        screen.pause().stop();
        Wait.until(() -> !server.requests("/AnalyticsInfo/ProcessServlet").isEmpty());
        // The pause gives any duplicate post time to arrive before the count of exactly one is
        // checked.
        Thread.sleep(300);
        assertEquals("once", 1, server.requests("/AnalyticsInfo/ProcessServlet").size());
        String posted = server.requests("/AnalyticsInfo/ProcessServlet").get(0).body;
        assertTrue(posted, posted.contains("\"VLock\"") && posted.contains("SER_00001"));
    }

    @Test
    public void aTapIsStoredWithItsServiceAndTime() throws Exception {
        StubServer server = Device.onWifi();
        server.subscribers.add("9876543210");
        MainActivity main = MainScreenTest.startMainPastTips();
        MainScreenTest.row(main, "Queen_London_Thumakda").findViewById(R.id.lock).performClick();
        Wait.until(() -> !server.requests("/IxviRia/StoreEventAction.action").isEmpty());
        StubServer.Request event = server.requests("/IxviRia/StoreEventAction.action").get(0);
        assertEquals("VLock", event.query.get("event"));
        assertEquals("SER_00001", event.query.get("sid"));
        // The subscriber number added to the server must come back with 91 in front, and dt must
        // be a full date and time to the second.
        assertEquals("919876543210", event.query.get("msisdn"));
        assertTrue(event.query.get("dt"), event.query.get("dt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theInstallReferrerIsRecorded() throws Exception {
        StubServer server = Device.onWifi();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dsms%26utm_campaign%3Dlaunch"));
        // Idling the main looper delivers the broadcast to its receiver before the test waits for
        // the request.
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> !server.requests("/AppCampaign/StoreRecord.action").isEmpty());
        StubServer.Request record = server.requests("/AppCampaign/StoreRecord.action").get(0);
        assertEquals("98", record.query.get("OP"));
        // The referrer arrives URL-encoded (%3D, %26) and must be split into its utm_source and
        // utm_campaign values; m is the device model with spaces and dashes removed.
        assertEquals("sms", record.query.get("utm_source"));
        assertEquals("launch", record.query.get("utm_campaign"));
        assertEquals(Build.MODEL.replace(" ", "").replace("-", ""), record.query.get("m"));
    }
}
