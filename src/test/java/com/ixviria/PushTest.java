/*
 * Covers push handling, from the device's registration to the popup that a pushed notification
 * raises. The helpers form a chain: pushed starts the app up to the splash screen and runs the
 * GCMIntentService starts it requested. It then broadcasts a RECEIVE intent whose XML comes from
 * message, and returns the alarm set for that notification. fire triggers that alarm and builds
 * the popup activity if one was started. views and find search a dialog's view tree by type and
 * text, so tests can click its buttons. Robolectric only records started services, which is why
 * runStartedServices follows each step that may start one.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.google.android.gcm.GCMRegistrar;
import com.ixviria.c2dm.AptvC2DMPopup;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Push registration, and a pushed notification from its alarm to its popup. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = Device.onWifi();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the services the app started, as Android would. */
    void runStartedServices() throws Exception {
        // Drains the started-service queue; only GCMIntentService intents are built and given a
        // start command, and other services are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getComponent().getClassName().equals(GCMIntentService.class.getName()))
                Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    /** A notification for the given time, as the push service hands it to the app. */
    static String message(String id, Calendar at, String action) {
        // Works on a clone so the caller's Calendar is unchanged; the end is one day after the
        // start.
        Calendar end = (Calendar) at.clone();
        end.add(Calendar.DATE, 1);
        // MONTH is 0-based in Calendar, so 1 is added: a start in March is written as startMonth
        // 3. The program key is PK_ followed by the id, and the blacklist check looks for PK_N100.
        return "<Notification><id>" + id + "</id><primaryDesc>New film trailer tonight</primaryDesc><programKey>PK_" + id
                + "</programKey><actionType>" + action + "</actionType><serviceId>SER_V101</serviceId><prefetch>1</prefetch>"
                + "<purchaseItemId>PI_VIDEOPACK</purchaseItemId><purchaseDataId>PD_VIDEOPACK</purchaseDataId>"
                + "<startDay>" + at.get(Calendar.DAY_OF_MONTH) + "</startDay><startMonth>" + (at.get(Calendar.MONTH) + 1)
                + "</startMonth><startYear>" + at.get(Calendar.YEAR) + "</startYear><hour>" + at.get(Calendar.HOUR_OF_DAY)
                + "</hour><minute>" + at.get(Calendar.MINUTE) + "</minute><endDay>" + end.get(Calendar.DAY_OF_MONTH)
                + "</endDay><endMonth>" + (end.get(Calendar.MONTH) + 1) + "</endMonth><endYear>" + end.get(Calendar.YEAR)
                + "</endYear></Notification>";
    }

    /** Registers on the app's start, pushes a notification for the given minutes ahead, returns its alarm. */
    ShadowAlarmManager.ScheduledAlarm pushed(String action, int minutes) throws Exception {
        final SplashActivty splash = StartTest.startSplash();
        // The splash must have started its next activity before the services it requested are run.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        runStartedServices();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        // Sent as the GCM receive broadcast with the XML in the message extra; idling lets the
        // receiver run, and the second runStartedServices handles any service it started.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message("N100", at, action)));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        // The alarm is picked out by its data string N100, and it is looked up again once it
        // exists because the wait does not return it.
        Wait.until(() -> alarm(alarms, "N100") != null);
        return alarm(alarms, "N100");
    }

    /**
     * Matches on the data string of the intent saved in each alarm's PendingIntent; alarms without
     * an operation are skipped, and null is returned when none match.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String data) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (alarm.operation != null && data.equals(shadowOf(alarm.operation).getSavedIntent().getDataString()))
                return alarm;
        return null;
    }

    /**
     * Returns null when nothing was started or the started intent lacks the popup action.
     * Otherwise it checks that the action resolves to AptvC2DMPopup through the manifest, and
     * builds that activity.
     */
    AptvC2DMPopup fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        if (popup == null || !"com.ixviria.c2dm.AptvC2DMPopup.ACTIVITY".equals(popup.getAction()))
            return null;
        assertEquals(AptvC2DMPopup.class.getName(), app.getPackageManager().resolveActivity(popup, 0).activityInfo.name);
        return Robolectric.buildActivity(AptvC2DMPopup.class, popup).setup().get();
    }

    /**
     * Depth first, with the root ahead of its children.
     */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
        return all;
    }

    /**
     * A null text matches any view of the type. A view compared by text is cast to TextView, so a
     * text must be paired with a TextView kind such as Button or CheckBox. When nothing matches,
     * an AssertionError names the type and the text.
     */
    static <T extends View> T find(AlertDialog dialog, Class<T> type, String text) {
        for (View view : views(dialog.getWindow().getDecorView()))
            if (type.isInstance(view) && (text == null || ((android.widget.TextView) view).getText().toString().equals(text)))
                return type.cast(view);
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    @Test
    public void theAppRegistersWithTheNotificationServer() throws Exception {
        final SplashActivty splash = StartTest.startSplash();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        runStartedServices();
        Wait.until(() -> !server.requests("/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest").isEmpty());
        // The body must carry the id GCMRegistrar holds, under the field name resgistrationID,
        // along with deviceType ANDROID_GCM.
        StubServer.Request registration = server.requests("/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest").get(0);
        assertTrue(registration.body.contains("resgistrationID=" + GCMRegistrar.getRegistrationId(app)));
        assertTrue(registration.body.contains("deviceType=ANDROID_GCM"));
        // GCMRegistrar must also come to record the device as registered on the server.
        Wait.until(() -> GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void aPushedNotificationPopsUpAndIgnoringItIsToldToTheServer() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = pushed("1", 1);
        // Pushed for one minute ahead, the alarm must be due no more than 60000 ms from now.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 60000);
        AptvC2DMPopup popup = fire(alarm);
        Wait.until(() -> true);
        // The popup must show exactly one dialog, carrying the notification's primaryDesc as its
        // message.
        assertEquals("one dialog", 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New film trailer tonight", shadowOf(dialog).getMessage().toString());
        // Ticking the don't-remind box before Ignore must finish the popup, put the program key in
        // the blacklist, and send feedback marking N100 as ignored.
        find(dialog, CheckBox.class, "Dont remind me about this").setChecked(true);
        find(dialog, Button.class, "Ignore").performClick();
        assertTrue(popup.isFinishing());

        EngineHelper engine = new EngineHelper(app);
        Wait.until(() -> engine.queryEntries("BLACKLIST_TABLE", "PROGRAM_KEY", "PK_N100", null).size() == 1);
        Wait.until(() -> !server.requests("/APTV3_NOTIFPUSH_MANGMT/FeedBack").isEmpty());
        assertTrue(server.requests("/APTV3_NOTIFPUSH_MANGMT/FeedBack").get(0).body.contains("<Notification id=\"N100\" ignored=\"1\""));
    }

    @Test
    public void aMessageWithABadNumberIsSavedWithoutIt() throws Exception {
        // A first push runs the whole start-up and registration before the malformed message is
        // sent.
        pushed("1", 1);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        // The minute value becomes a word; the entry must still be saved, with minute 0 and the
        // hour kept, so a message for 14:37 is stored as 14:00.
        String bad = message("N200", at, "1").replaceAll("<minute>\\d+</minute>", "<minute>ten</minute>");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", bad));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        EngineHelper engine = new EngineHelper(app);
        Wait.until(() -> !engine.queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", "N200", null).isEmpty());
        assertEquals(0, ((NotificationEntry) engine.queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", "N200", null).get(0)).minute);
        assertEquals(at.get(Calendar.HOUR_OF_DAY), ((NotificationEntry) engine.queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", "N200", null).get(0)).hour);
    }

    @Test
    public void anAlarmMoreThanAMinuteOffItsTimeShowsNoPopupAndIsSetAgain() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = pushed("1", 3);
        // Pushed three minutes ahead but fired now, the alarm is more than a minute off its time,
        // so fire must find no popup.
        assertNull(fire(alarm));
        // The app must schedule a new alarm object for N100, whose trigger time is within 1000 ms
        // of the first one.
        Wait.until(() -> alarm(alarms, "N100") != null && alarm(alarms, "N100") != alarm);
        assertEquals("the same minute", alarm.triggerAtTime, alarm(alarms, "N100").triggerAtTime, 1000);
    }
}
