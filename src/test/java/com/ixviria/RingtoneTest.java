/*
 * Drives the Ringtones page, page 2 of the main pager. setUp lays its list out at 720 by 2000
 * pixels so rows exist, and row finds a row by its title. Playing, sharing or setting a catalog
 * ringtone starts a download that Device.completeDownloads finishes. The file then lies under
 * KKT_files/Ringtones on external storage, named after its service id. Play and stop are reported
 * to the server as RPlay and RStop events. Setting a ringtone inserts a row into
 * MediaStoreProvider, which is registered under the media authority and whose inserted list the
 * test reads.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Ringtones page. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    StubServer server;
    MainActivity main;
    ListView list;

    @Before
    public void setUp() throws Exception {
        server = Device.onWifi();
        main = MainScreenTest.startMainPastTips();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The list only exists once page 2 is shown, so it is looked up after the wait.
        Wait.until(() -> main.findViewById(R.id.ringtoneslist) != null);
        list = (ListView) main.findViewById(R.id.ringtoneslist);
        // A ListView creates its row views only during layout, so without this row would find no
        // children at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    /**
     * Only rows laid out within the 2000-pixel height are searched; when no row has the title, the
     * test fails naming it.
     */
    View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ringtonename);
            if (title != null && title.getText().toString().equals(name))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void playDownloadsTheRingtoneFirstThenPlaysIt() throws Exception {
        row("Morning Tune").findViewById(R.id.ringtoneplay_img_LL).performClick();
        // The first tap only starts the download and asks the user to wait; playing follows once
        // the download completes.
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        Device.completeDownloads();
        Wait.until(() -> "Playing".equals(ShadowToast.getTextOfLatestToast()));
        File ringtone = new File(Environment.getExternalStorageDirectory(), "KKT_files/Ringtones/SER_R301.mp3");
        assertTrue(ringtone.length() > 0);
        Wait.until(() -> server.requests("/IxviRia/StoreEventAction.action").stream().anyMatch(r -> "RPlay".equals(r.query.get("event"))));
        // A tap on the playing row stops it, and the stop must be reported as an RStop event.
        row("Morning Tune").findViewById(R.id.ringtoneplay_img_LL).performClick();
        Wait.until(() -> server.requests("/IxviRia/StoreEventAction.action").stream().anyMatch(r -> "RStop".equals(r.query.get("event"))));

        // Sharing another row, once past the data warning, must download that row's own file: the
        // request with id 1 is for SER_R302.mp3, not the file fetched before.
        row("Evening Bell").findViewById(R.id.ringtone_share_LL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Device.completeDownloads();
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("the shared row's own file", "SER_R302.mp3", shadowOf(shadowOf(downloads).getRequest(1)).getUri().getLastPathSegment());
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the downloaded file, beside the first ringtone, and not empty.
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(ringtone.getParentFile(), "SER_R302.mp3"), shared);
        assertTrue(shared.length() > 0);
    }

    @Test
    public void withoutANetworkACatalogRingtoneCannotPlay() throws Exception {
        // With Device.network(-1), the tap must only warn and enqueue no download.
        Device.network(-1);
        row("Morning Tune").findViewById(R.id.ringtoneplay_img_LL).performClick();
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void setsAndSharesABundledRingtone() throws Exception {
        // Android's media store is replaced by MediaStoreProvider, which records each insert and
        // answers every delete with 0.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // ChaarKadam is bundled, so setting it needs no download. SER_00003.mp3 is inserted as a
        // ringtone at once and becomes the default ringtone.
        View bundled = row("ChaarKadam");
        bundled.findViewById(R.id.ringtone_setas_LL).performClick();
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
        assertTrue(media.inserted.get(0).getAsString("_data").endsWith("KKT_files/Ringtones/SER_00003.mp3"));
        assertTrue(media.inserted.get(0).getAsBoolean("is_ringtone"));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        // A catalog row is set only after its download completes, giving the second insert, whose
        // _data and _size match the downloaded file.
        row("Morning Tune").findViewById(R.id.ringtone_setas_LL).performClick();
        Device.completeDownloads();
        Wait.until(() -> media.inserted.size() == 2);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "KKT_files/Ringtones/SER_R301.mp3");
        assertEquals(downloaded.getAbsolutePath(), media.inserted.get(1).getAsString("_data"));
        assertEquals(Long.valueOf(downloaded.length()), media.inserted.get(1).getAsLong("_size"));
        assertTrue(downloaded.length() > 0);

        bundled.findViewById(R.id.ringtone_share_LL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobiledatawarning_continue).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
    }
}
