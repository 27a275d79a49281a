/*
 * Tests the Wallpapers page, the second page of the main ViewPager, and the WallpaperFullImage
 * screen, using the StubServer's generated media. setUp measures and lays out the grid at 720 by
 * 2000 so it has child tiles for tile() to return. Setting a wallpaper saves SER_W201.jpg under
 * KKT_files/Wallpapers on external storage, sets the system wallpaper and shows "Done!". The
 * full-screen tests work a TouchImageView by touch events and by direct scaleImage calls, and read
 * its matrix to check zoom and pan limits.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** The Wallpapers page and the full-screen wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    MainActivity main;
    GridView grid;

    @Before
    public void setUp() throws Exception {
        Device.onWifi();
        main = MainScreenTest.startMainPastTips();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The grid appears only after the page switch has been processed, so the test polls for
        // it.
        Wait.until(() -> main.findViewById(R.id.wallpapersGrid) != null);
        grid = (GridView) main.findViewById(R.id.wallpapersGrid);
        // The grid is measured and laid out by hand so that getChildAt returns tiles.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
    }

    @Test
    public void anImageThatDoesNotComeSetsNoWallpaper() throws Exception {
        // With mediaAnswers false, every /media/ request gets a 404, so the image download fails.
        StubServer.running().mediaAnswers = false;
        tile(0).findViewById(R.id.wallpaper_setas_LL).performClick();
        // The sleep gives the download thread time to fail, and Wait.until(() -> true) then drains
        // the main looper once before the toast and the file are checked.
        Thread.sleep(500);
        Wait.until(() -> true);
        assertNotEquals("Done!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "KKT_files/Wallpapers/SER_W201.jpg").exists());
    }

    /**
     * Takes a tile by child index; with no scrolling, 0 is the first item.
     */
    View tile(int position) {
        return grid.getChildAt(position);
    }

    @Test
    public void setsTheWallpaperAndOpensItFullScreen() throws Exception {
        // The grid's adapter is a wrapper, so the count is read from the adapter it wraps.
        assertEquals("the catalog's wallpaper, then the two bundled ones", 3, ((android.widget.WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount());
        tile(0).findViewById(R.id.wallpaper_setas_LL).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "KKT_files/Wallpapers/SER_W201.jpg");
        Wait.until(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.exists());
        // The shadow WallpaperManager keeps the bitmap that was set, so a non-null one shows the
        // wallpaper was applied.
        assertNotNull(shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        tile(0).findViewById(R.id.wallpapreimage).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperFullImage.class.getName(), full.getComponent().getClassName());
        WallpaperFullImage image = Robolectric.buildActivity(WallpaperFullImage.class, full).setup().get();
        assertEquals("Sunset Beach", ((TextView) image.findViewById(R.id.wallpapername)).getText().toString());

        TouchImageView view = (TouchImageView) image.findViewById(R.id.fullimg);
        // The generated image is 120 by 160, so fitting it to a width of 480 scales it by 4,
        // giving a width of 480 and a height of 640 that fits within 800.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        assertEquals("fitted to the width", 480f, view.getImageWidth(), 0.5f);
        long tap = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap; the sleep and the wait for State.NONE let the
        // zoom animation finish.
        for (long at : new long[] {tap, tap + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 240, 400, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 240, 400, 0));
        }
        Thread.sleep(600);
        Wait.until(() -> view.state == TouchImageView.State.NONE);
        assertEquals("a double tap zooms in", view.maxScale, view.currentZoom, 0.01f);
        // The factor 2/currentZoom brings the zoom to 2, making the width 960; zooming about x 240
        // puts the left edge at 240 - 960/2 = -240.
        view.scaleImage(2 / view.currentZoom, 240, 400, false);
        assertEquals(960f, view.getImageWidth(), 0.5f);
        float[] values = new float[9];
        view.matrix.getValues(values);
        assertEquals("zoomed about the centre", -240f, values[2], 0.5f);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        // Dragging 1760 px to the right would pull the image past its left edge, so the
        // translation stops at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2000, 400, 0));
        view.matrix.getValues(values);
        assertEquals("a pan stops at the image's edge", 0f, values[2], 0.5f);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 2000, 400, 0));
        // A factor of 10 is held to the largest zoom, and a width of 1440 shows that limit is 3
        // times the fitted 480.
        view.scaleImage(10, 240, 400, false);
        assertEquals("no more than the largest zoom", 3 * 480f, view.getImageWidth(), 0.5f);

        // A move of 300 px to the left within 20 ms starts a fling, which is cancelled so it
        // cannot keep moving the image during later steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 400, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        assertNotNull("a fling runs", view.fling);
        view.fling.cancelFling();

        // Clearing the toasts makes the wait below see a new "Done!", not the one left from the
        // grid.
        ShadowToast.reset();
        image.findViewById(R.id.fullsscreen_setas_w).performClick();
        Wait.until(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SER_W201", com.platform.data.Muftapplication.getState().setAsWallpaperId);

        image.findViewById(R.id.fullsscreen_share_w).performClick();
        // Sharing first shows the mobile data warning; after Continue, the started intent carries
        // the image share intent in EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
    }

    @Test
    public void aFullImageLeftOpenStillSharesAndACutFileSetsNothing() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "KKT_files/Wallpapers/SER_W201.jpg");
        saved.getParentFile().mkdirs();
        // The file is saved in advance from the server, so the full-screen image already has it on
        // disk.
        Files.copy(new URL(StubServer.running().base() + "/media/SER_W201.jpg").openStream(), saved.toPath());
        tile(0).findViewById(R.id.wallpapreimage).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        WallpaperFullImage first = Robolectric.buildActivity(WallpaperFullImage.class, full).setup().get();
        // A second screen built from the same intent is created and destroyed, and the first must
        // still show its share dialog on itself.
        Robolectric.buildActivity(WallpaperFullImage.class, full).setup().pause().stop().destroy();
        first.findViewById(R.id.fullsscreen_share_w).performClick();
        assertSame("the dialog is on the screen tapped", first, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // The saved file is cut to zero bytes and invalid image data is no longer decoded, so
        // setting the wallpaper must fail without showing any toast.
        Files.write(saved.toPath(), new byte[0]);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowToast.reset();
        first.findViewById(R.id.fullsscreen_setas_w).performClick();
        Wait.until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
