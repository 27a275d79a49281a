/*
 * Drives the video player as a user would. setUp marks SER_V101 as downloaded, clicks the play
 * image on the City Lights row of the main screen, and builds the VideoPlayer from the intent that
 * main started for a result. The first test covers playback, pause, seeking by dragging the
 * progress bar, and the like and dislike state. That state is saved to a file and read back by a
 * second player built from the same intent. The second test covers sharing behind the data
 * warning, and the result that moves main's pager when the user leaves for the wallpapers page.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.VideoView;
import android.widget.TextView;

import com.platform.data.ApplicationVideoPalyerLikeDislikeConfig;
import com.platform.utils.Common;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Map;

/** The video player, opened from a row of the Videos page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    StubServer server;
    MainActivity main;
    ShadowActivity.IntentForResult started;
    /**
     * The activity under test; the reopening check builds a second player from started.intent, so
     * this field keeps the first one.
     */
    VideoPlayer player;

    @Before
    public void setUp() throws Exception {
        // Comes before anything is built, so the main screen finds the network and the StubServer
        // already in place.
        server = Device.onWifi();
        MainScreenTest.downloaded("SER_V101");
        main = MainScreenTest.startMainPastTips();
        MainScreenTest.row(main, "City Lights").findViewById(R.id.playimage).performClick();
        // The play click must be a start for a result with request code 0, because the wallpapers
        // test later hands the player's result back through receiveResult.
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // Discards the next plain started activity on main, so this start does not remain on
        // main's queue.
        shadowOf(main).getNextStartedActivity();
        // setup() runs the player through create, start and resume, so playback has already begun
        // when a test body runs.
        player = Robolectric.buildActivity(VideoPlayer.class, started.intent).setup().get();
    }

    @Test
    public void playsPausesAndKeepsTheLike() throws Exception {
        assertEquals("SER_V101", player.serviceId);
        assertTrue(player.videoView.isPlaying());
        Thread.sleep(150);
        // A real sleep followed by 200 ms of looper time lets timed UI updates run; the total
        // reads 00:00 because the duration is only set further down.
        shadowOf(player.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("00:00", ((TextView) player.findViewById(R.id.playertotaltime)).getText().toString());
        player.findViewById(R.id.playpause).performClick();
        assertFalse(player.videoView.isPlaying());
        // Once paused, the button must show the play icon.
        assertEquals(R.drawable.player_icon_play, shadowOf(((android.widget.ImageView) player.findViewById(R.id.playpause)).getDrawable()).getCreatedFromResId());

        // With a 100000 ms duration the player must seek to the bar's progress times 1000 ms, so a
        // progress of 75 lands at 75000 ms.
        shadowOf((VideoView) player.videoView).setDuration(100000);
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_progress);
        // The drag runs from a quarter to three quarters of the bar's width as down, move and up
        // events, so the progress lands near 75; the check only asks for a value strictly between
        // 60 and 90.
        float x = bar.getWidth() * 3 / 4f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("dragged to the bar's point", bar.getProgress() * 1000, player.videoView.getCurrentPosition());
        assertTrue(bar.getProgress() > 60 && bar.getProgress() < 90);

        // The like file is read back after each click. A first like sets isLike, a second like
        // clears it and restores the plain like_btn image, and dislike then sets isDisLike while
        // isLike stays false.
        player.findViewById(R.id.like_RL).performClick();
        // The saved map is keyed by service id and lives in the player's files directory.
        Map<String, ApplicationVideoPalyerLikeDislikeConfig> saved = (Map) Common.readObject(new File(player.getFilesDir(), "videoplayerLikeDislikePath.bin").getPath());
        assertTrue(saved.get("SER_V101").isLike);
        player.findViewById(R.id.like_RL).performClick();
        saved = (Map) Common.readObject(new File(player.getFilesDir(), "videoplayerLikeDislikePath.bin").getPath());
        assertFalse(saved.get("SER_V101").isLike);
        assertEquals(R.drawable.like_btn, shadowOf(player.findViewById(R.id.like_RL).getBackground()).getCreatedFromResId());
        player.findViewById(R.id.dilike_RL).performClick();
        saved = (Map) Common.readObject(new File(player.getFilesDir(), "videoplayerLikeDislikePath.bin").getPath());
        assertTrue(saved.get("SER_V101").isDisLike);
        assertFalse(saved.get("SER_V101").isLike);
        // A fresh activity has none of the first player's fields, so a selected dislike here must
        // come from the saved file.
        VideoPlayer reopened = Robolectric.buildActivity(VideoPlayer.class, started.intent).setup().get();
        assertEquals("read back on reopening", R.drawable.dislike_btn_selected,
                shadowOf(reopened.findViewById(R.id.dilike_RL).getBackground()).getCreatedFromResId());
    }

    @Test
    public void sharesAfterTheWarningAndReturnsToAPage() throws Exception {
        player.findViewById(R.id.playvideoshare_RL).performClick();
        // Cancel on the mobile-data warning must close it without starting a share.
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_cancle).performClick();
        assertNull("Cancel does not share", shadowOf(player).getNextStartedActivity());
        player.findViewById(R.id.playvideoshare_RL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        player.findViewById(R.id.viewwallpapers_RL).performClick();
        assertTrue(player.isFinishing());
        // The player only finishes with a result, so the result is handed to main by hand, as
        // Android would on return, and main must then move its pager to page 1.
        shadowOf(main).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
