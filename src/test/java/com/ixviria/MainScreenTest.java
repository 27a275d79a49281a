/*
 * Runs the main screen against the StubServer that Device.onWifi starts before each test: the
 * splash screen is driven until it starts MainActivity, and the tips dialog is closed when a test
 * needs the pages themselves. Rows are found by their titles, and the user's choices (coming soon
 * ticks, locked videos) are checked in the files the app keeps in its files folder, read back with
 * Common.readObject. Tests that need a video already on the phone copy it from the server's media
 * before the screen starts.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixviria.media.TipsDialogFragment;
import com.platform.data.ApplicationServicesConfig;
import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.utils.Common;
import com.ixviria.media.VideosFragment;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** The main screen and its Videos, Coming soon and Mobile Radio pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test begins with reset static state, a Wi-Fi network and a newly started server.
        server = Device.onWifi();
    }

    /**
     * Waits until the splash screen has started its next activity, then builds that activity from
     * the recorded intent.
     */
    static MainActivity startMain() throws Exception {
        final SplashActivty splash = StartTest.startSplash();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainActivity) StartTest.next(splash);
    }

    /** A video the background download brought, from the server's media. */
    static void downloaded(String serviceId) throws Exception {
        // Writes the video as serviceId.3gp into the folder under external storage that holds the
        // app's downloaded videos.
        File folder = new File(Environment.getExternalStorageDirectory(), "KKT_files/.Videos");
        folder.mkdirs();
        Files.copy(new URL("http://127.0.0.1:" + StubServer.PORT + "/media/" + serviceId + ".3gp").openStream(), new File(folder, serviceId + ".3gp").toPath());
    }

    /** The tips shown on the first visit of the Videos page. */
    static TipsDialogFragment tips(MainActivity main) {
        // The tips are a child fragment of the Videos page; null means they are not shown, which
        // is the state Wait.until polls for.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof VideosFragment)
                for (Fragment child : page.getChildFragmentManager().getFragments())
                    if (child instanceof TipsDialogFragment)
                        return (TipsDialogFragment) child;
        return null;
    }

    /** The main screen once the user has read and closed the tips. */
    static MainActivity startMainPastTips() throws Exception {
        MainActivity main = startMain();
        // The cancel button closes the tips at once, without paging through them.
        tips(main).getDialog().findViewById(R.id.mobiledatawarning_cancle).performClick();
        Wait.until(() -> tips(main) == null);
        return main;
    }

    /**
     * Only rows that are laid out (getChildAt) are searched, not the whole adapter, so a row
     * scrolled out of view is not found.
     */
    static View row(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.videos_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.showname);
            if (title != null && title.getText().toString().equals(name))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app's dialogs use one of two layouts; the title is read from whichever of the two
        // title views the latest dialog has.
        return ((TextView) dialog.findViewById(dialog.findViewById(R.id.titletext) != null ? R.id.titletext : R.id.mobiledatawarning_Title)).getText().toString();
    }

    @Test
    public void mainScreenShowsThePagesAndTheTips() throws Exception {
        MainActivity main = startMain();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        row(main, "Queen_London_Thumakda");
        row(main, "Festival Dance");
        // Festival Dance is listed among the videos and is also the one upcoming video counted
        // here.
        assertEquals("Upcoming videos (1)", ((TextView) main.findViewById(R.id.upcomigvideos)).getText().toString());
        TipsDialogFragment tips = tips(main);
        assertTrue("tips on the first visit", tips.getDialog().isShowing());
        // Three continue clicks move the tips from page 0 to page 3, the last one; the fourth
        // click closes them.
        for (int page = 1; page < 4; page++)
            tips.getDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        assertEquals(3, ((ViewPager) tips.getDialog().findViewById(R.id.vp_contentAcoesMusculares_SequenciaExercicios)).getCurrentItem());
        tips.getDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Wait.until(() -> tips(main) == null);
    }

    @Test
    public void theVideosAreListedOnceWhenThePageComesBack() throws Exception {
        MainActivity main = startMainPastTips();
        int rows = ((ListView) main.findViewById(R.id.videos_listview)).getCount();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Jumping to page 3 without animation drops the Videos page's view, and coming back to
        // page 0 makes it again; the row count must be the same, so the list is filled once per
        // view, not added to.
        pager.setCurrentItem(3, false);
        Wait.until(() -> main.findViewById(R.id.videos_listview) == null);
        pager.setCurrentItem(0, false);
        Wait.until(() -> main.findViewById(R.id.videos_listview) != null);
        assertEquals(rows, ((ListView) main.findViewById(R.id.videos_listview)).getCount());
    }

    @Test
    public void theTipsStayWhenTheScreenIsMadeAgain() throws Exception {
        SplashActivty splash = StartTest.startSplash();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The activity is built here, not through startMain, so the test holds its controller and
        // can recreate it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Wait.until(() -> tips(screen.get()) != null);
        // recreate makes a new activity as a configuration change does; the tips must be shown
        // again in the new one.
        screen.recreate();
        Wait.until(() -> tips(screen.get()) != null);
        assertTrue(tips(screen.get()).getDialog().isShowing());
    }

    @Test
    public void comingSoonPageTicksAreKeptAndBackReturns() throws Exception {
        MainActivity main = startMainPastTips();
        // The footer opens the Coming soon list in place of the videos.
        main.findViewById(R.id.footerLLview).performClick();
        Wait.until(() -> main.findViewById(R.id.comingvideos_listview) != null);
        ListView list = (ListView) main.findViewById(R.id.comingvideos_listview);
        assertEquals("Festival Dance", ((TextView) list.getChildAt(0).findViewById(R.id.showname)).getText().toString());
        // A tick is both written to comingsoonselectPath.bin and sent as one event to the server,
        // so the test waits for exactly one StoreEventAction request.
        list.getChildAt(0).findViewById(R.id.comingsoonselection).performClick();
        assertTrue(new File(main.getFilesDir(), "comingsoonselectPath.bin").exists());
        Wait.until(() -> server.requests("/IxviRia/StoreEventAction.action").size() == 1);
        main.findViewById(R.id.backtovideos).performClick();
        Wait.until(() -> main.findViewById(R.id.videos_listview) != null);
        // Ticks are stored by service id, so SER_V103 is the key for Festival Dance here.
        Map ticks = (Map) Common.readObject(new File(main.getFilesDir(), "comingsoonselectPath.bin").getPath());
        assertTrue(((ApplicationVideoComigsoonConfig) ticks.get("SER_V103")).isComingsoonSelected);
        // Locking Festival Dance in the videos list clears its coming soon tick, because both rows
        // share the same entry in the file.
        row(main, "Festival Dance").findViewById(R.id.lock).performClick();
        ticks = (Map) Common.readObject(new File(main.getFilesDir(), "comingsoonselectPath.bin").getPath());
        assertFalse("the upcoming row's tick is the same choice", ((ApplicationVideoComigsoonConfig) ticks.get("SER_V103")).isComingsoonSelected);
    }

    @Test
    public void aTickIsSavedOverADamagedChoicesFile() throws Exception {
        MainActivity main = startMainPastTips();
        // Three bytes are not a serialized object; the tick must still be saved over them and be
        // readable afterwards.
        Files.write(new File(main.getFilesDir(), "comingsoonselectPath.bin").toPath(), new byte[] {1, 2, 3});
        main.findViewById(R.id.footerLLview).performClick();
        Wait.until(() -> main.findViewById(R.id.comingvideos_listview) != null);
        ((ListView) main.findViewById(R.id.comingvideos_listview)).getChildAt(0).findViewById(R.id.comingsoonselection).performClick();
        Map ticks = (Map) Common.readObject(new File(main.getFilesDir(), "comingsoonselectPath.bin").getPath());
        assertTrue(((ApplicationVideoComigsoonConfig) ticks.get("SER_V103")).isComingsoonSelected);
    }

    @Test
    public void atMostTwoVideosAreLocked() throws Exception {
        // The video must be on the phone before the screen starts.
        downloaded("SER_V101");
        MainActivity main = startMainPastTips();
        // The first lock shows the "Save Videos for Later" dialog, which is closed before the next
        // clicks.
        row(main, "Queen_London_Thumakda").findViewById(R.id.lock).performClick();
        assertEquals("Save Videos for Later", latestDialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        row(main, "Kick_Jumme_Ki_Raat").findViewById(R.id.lock).performClick();
        // With two videos locked, a third lock is refused with a toast.
        row(main, "City Lights").findViewById(R.id.lock).performClick();
        assertEquals("You can Lock Max 2 Videos only...", ShadowToast.getTextOfLatestToast());
        // Unlocking one of them makes room, so the same third video can now be locked; the file
        // ends with two saved entries and one unsaved.
        row(main, "Queen_London_Thumakda").findViewById(R.id.lock).performClick();
        row(main, "City Lights").findViewById(R.id.lock).performClick();
        Map<String, ApplicationServicesConfig> locks = (Map) Common.readObject(new File(main.getFilesDir(), "likeandsaveVideo.bin").getPath());
        assertTrue(locks.get("SER_V101").isSaved);
        assertTrue(locks.get("SER_00002").isSaved);
        assertFalse(locks.get("SER_00001").isSaved);
    }

    @Test
    public void sharingWarnsAboutMobileDataFirst() throws Exception {
        downloaded("SER_V101");
        MainActivity main = startMainPastTips();
        // Sharing first shows the mobile data warning; only its continue button starts the
        // chooser, whose EXTRA_INTENT holds the video share intent.
        row(main, "City Lights").findViewById(R.id.share_video_LL).performClick();
        assertEquals("Mobile data", latestDialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
    }

    @Test
    public void aFailedDownloadIsToldOnce() throws Exception {
        // The files folder may not exist yet; the marker is a serialized String naming the reason
        // the download failed.
        RuntimeEnvironment.getApplication().getFilesDir().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloadlistfailed.bin")))) {
            out.writeObject("ERROR_INSUFFICIENT_SPACE");
        }
        MainActivity main = startMain();
        // The Info dialog is the first one shown when the screen starts.
        Dialog info = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Info", ((TextView) info.findViewById(R.id.titletext)).getText().toString());
        assertEquals("Your update for new Videos failed due to lack of  available Memory",
                ((TextView) info.findViewById(R.id.tipText)).getText().toString());
        // The marker is deleted once its message is shown, so the failure is told only once.
        assertFalse(new File(main.getFilesDir(), "downloadlistfailed.bin").exists());
    }

    @Test
    public void mobileRadioDialsTheConfiguredNumber() throws Exception {
        // Page 3 is Mobile Radio; its dial button is there only after the page has been made.
        MainActivity main = startMainPastTips();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        Wait.until(() -> main.findViewById(R.id.Dialbutton) != null);
        main.findViewById(R.id.Dialbutton).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Online, the dialled number is the one from the configuration the server sends.
        assertEquals("tel:5550123", dial.getDataString());
        // Without a network, the dial button falls back to the number in the app's string
        // resources.
        Device.network(-1);
        main.findViewById(R.id.Dialbutton).performClick();
        assertEquals("offline, the default number", "tel:" + main.getString(R.string.defaltKKTdailnumber), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
