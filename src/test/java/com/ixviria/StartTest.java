package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.helper.async.EngineHelper;

import org.robolectric.RuntimeEnvironment;

import com.ixviria.stub.StubServer;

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
        assertTrue(aptv instanceof AptvNew);
        Wait.until(() -> shadowOf(aptv).peekNextStartedActivity() != null);
        return (SplashActivty) next(aptv);
    }

    static String shownText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void launcherReachesMainScreen() throws Exception {
        final SplashActivty splash = startSplash();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        assertEquals(1, server.requests("/IxviRia/TimeStampRequest").size());
        assertEquals("PI_VIDEOPACK", server.requests("/IxviRia/MissingPurchaseItems").get(0).query.get("pitemId"));
        assertEquals(1, new EngineHelper(main).queryEntries("PURCHASE_ITEM", null, null, null).size());
        assertEquals("skips the welcome screen next time", AptvNew.class.getName(),
                shadowOf(Robolectric.buildActivity(ContinueActivity.class).setup().get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutWifiOrSavedNumberTheUserIsNotKnown() throws Exception {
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
    public void aRefusedNumberGetsTheServersMessage() throws Exception {
        server.subscribers.clear();
        server.msisdnAllowed = false;
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.NetworkAuthorized), shownText(R.id.titletext));
        assertEquals("This number may not use the service.", shownText(R.id.tipText));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMandatoryUpgradeCannotBeDeclinedAndAnOptionalOneCan() throws Exception {
        server.subscribers.clear();
        server.version = "2.0";
        server.mandatory = "Y";
        startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).getVisibility());

        server.mandatory = "N";
        ShadowDialog.reset();
        final SplashActivty splash = startSplash();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(next(splash) instanceof MainActivity);
    }
}
