/*
 * Covers the app's start from the launcher through the splash screen: which users are known,
 * upgrade prompts, the shortcut, and leaving by the back key. The static helpers are used by other
 * tests too. next builds whatever activity another one started. startSplash goes from the launch
 * intent through ContinueActivity's OK and AptvNew to the splash. bothButtons and shownText read
 * the latest dialog. exitStatus intercepts System.exit with a temporary SecurityManager, so a test
 * can check the status while the JVM keeps running. Tests change the StubServer's fields before
 * starting, and any test that stops the server restarts it in finally.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.helper.async.EngineHelper;

import org.robolectric.RuntimeEnvironment;

import com.ixviria.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.onWifi();
    }

    /** Follows the activity the given one started, as Android would. */
    static Activity next(Activity from) throws Exception {
        // Takes the intent off the queue, so each call moves one step on; the class is loaded by
        // the name in the intent's component, so an intent without a component cannot be followed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the launcher to the splash screen, as a user's first start goes. */
    static SplashActivty startSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity cont = Robolectric.buildActivity(ContinueActivity.class, launch).setup().get();
        cont.findViewById(R.id.ok).performClick();
        Activity aptv = next(cont);
        // The welcome OK must lead to AptvNew, which then starts the splash without any further
        // input.
        assertTrue(aptv instanceof AptvNew);
        Wait.until(() -> shadowOf(aptv).peekNextStartedActivity() != null);
        return (SplashActivty) next(aptv);
    }

    /**
     * Reads the text of one view in the latest dialog; the id must name a TextView there.
     */
    static String shownText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The latest dialog shows both its buttons, side by side, with these words. */
    static void bothButtons(String ok, String cancel) {
        // Idles the main looper so pending work on the dialog has run before its buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button okButton = (Button) dialog.findViewById(R.id.okButton), cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        assertEquals(ok, okButton.getText().toString());
        assertEquals(cancel, cancelButton.getText().toString());
        assertTrue(okButton.isShown() && cancelButton.isShown() && okButton.getWidth() > 0 && cancelButton.getWidth() > 0);
        // Side by side means the OK button ends at or before the cancel button's left edge.
        assertTrue("side by side", okButton.getRight() <= cancelButton.getLeft());
    }

    /** Clicks the view; the status the app exited with, or -1 when it did not exit. */
    static int exitStatus(View view) {
        final int[] exit = {-1};
        // System.exit consults checkExit first, and throwing there records the status and keeps
        // the JVM running; the empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Removed in finally, so later tests run without it even when the click throws.
            System.setSecurityManager(null);
        }
        return exit[0];
    }

    @Test
    public void launcherReachesMainScreen() throws Exception {
        // With 9876543210 in the StubServer's subscribers, the start must reach MainActivity after
        // exactly one TimeStampRequest, and must save the PI_VIDEOPACK purchase item.
        server.subscribers.add("9876543210");
        final SplashActivty splash = startSplash();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        assertEquals(1, server.requests("/IxviRia/TimeStampRequest").size());
        assertEquals("PI_VIDEOPACK", server.requests("/IxviRia/MissingPurchaseItems").get(0).query.get("pitemId"));
        assertEquals(1, new EngineHelper(main).queryEntries("PURCHASE_ITEM", null, null, null).size());
        // A second ContinueActivity must go straight to AptvNew, so the welcome screen is skipped
        // after a completed start.
        assertEquals("skips the welcome screen next time", AptvNew.class.getName(),
                shadowOf(Robolectric.buildActivity(ContinueActivity.class).setup().get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStartAddsTheShortcutOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two starts, each in a fresh process, must still send only one INSTALL_SHORTCUT
        // broadcast, and its shortcut must open ContinueActivity.
        for (int start = 0; start < 2; start++) {
            Device.freshProcess();
            SplashActivty splash = startSplash();
            Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        }
        List<Intent> shortcuts = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction()))
                shortcuts.add(broadcast);
        assertEquals(1, shortcuts.size());
        assertEquals(ContinueActivity.class.getName(),
                ((Intent) shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
    }

    @Test
    public void aKnownSubscriberStartsWithoutTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The READ_PHONE_STATE grant lets the app read the subscriber id set next.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setSubscriberId("404450123456789");
        server.subscribers.add("9876543210");
        // One full start with the server comes first; then a fresh process with the server stopped
        // must still reach MainActivity.
        MainScreenTest.startMain();
        Device.freshProcess();
        StubServer.stop();
        try {
            final SplashActivty splash = startSplash();
            Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertTrue(next(splash) instanceof MainActivity);
        } finally {
            // Restarted in finally, so later tests find the server running even if this one fails.
            StubServer.start();
        }
    }

    @Test
    public void withoutWifiOrSavedNumberTheUserIsNotKnown() throws Exception {
        // On mobile data only, with no number saved, the splash must say the user is not known,
        // without asking the server for a time stamp.
        Device.on(ConnectivityManager.TYPE_MOBILE);
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.NotMufttvuser), shownText(R.id.tipText));
        assertTrue(server.requests("/IxviRia/TimeStampRequest").isEmpty());
    }

    @Test
    public void anUnreachableServerLeavesANewUserUnknown() throws Exception {
        StubServer.stop();
        try {
            startSplash();
            Wait.until(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NotMufttvuser), shownText(R.id.tipText));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void anAnswerThatCannotBeReadLeavesANewUserUnknown() throws Exception {
        // When the account answer cannot be read, a new user stays unknown, just as when the
        // server cannot be reached.
        server.accountReadable = false;
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.NotMufttvuser), shownText(R.id.tipText));
    }

    @Test
    public void aRefusedNumberGetsTheServersMessage() throws Exception {
        // With msisdnAllowed false, the dialog title is NetworkAuthorized and its text is the
        // server's own message; the splash starts nothing.
        server.msisdnAllowed = false;
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.NetworkAuthorized), shownText(R.id.titletext));
        assertEquals("This number may not use the service.", shownText(R.id.tipText));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMandatoryUpgradeCannotBeDeclinedAndAnOptionalOneCan() throws Exception {
        // Version 2.0 marked mandatory hides Cancel. OK must exit with status 0 and open the
        // upgrade APK at the server's base address.
        server.version = "2.0";
        server.mandatory = "Y";
        SplashActivty mandatory = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).getVisibility());
        assertEquals(0, exitStatus(ShadowDialog.getLatestDialog().findViewById(R.id.okButton)));
        assertEquals(server.base() + "/media/upgrade.apk", shadowOf(mandatory).getNextStartedActivity().getDataString());

        server.mandatory = "N";
        // The reset clears the first dialog, so getLatestDialog only sees the one from the second
        // start.
        ShadowDialog.reset();
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        // With the upgrade optional, both buttons show, and Cancel carries on to MainActivity.
        bothButtons("OK", "Cancel");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void backOnTheSplashAsksBeforeExit() throws Exception {
        SplashActivty splash = startSplash();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must consume back, returning true, and show the Close dialog with Yes and No.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Close", shownText(R.id.titletext));
        bothButtons("Yes", "No");
        // No keeps the app running and closes the dialog; a second back followed by Yes exits with
        // status 0 and finishes the splash.
        assertEquals(-1, exitStatus(ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        splash.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, exitStatus(ShadowDialog.getLatestDialog().findViewById(R.id.okButton)));
        assertTrue(splash.isFinishing());
    }
}
