/*
 * Opens Help from the page footers of the main screen and checks which help text each page gets,
 * then shows and closes the Terms & Conditions. A click on a footer only starts an activity, so
 * openHelp builds the Help activity from the intent that the click recorded. The helpers page and
 * shown find a page's fragment view, then scroll its list to the end so that the footer row is
 * laid out before the views are searched.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixviria.media.RingtonesFragment;
import com.ixviria.media.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Help from the pages' footers, and the Terms & Conditions. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Takes the first fragment of the given type that the main fragment manager holds; the
     * AssertionError names the missing page instead of failing later with a null view.
     */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(page))
                return page.getView();
        throw new AssertionError("no page " + type);
    }

    /** The views of the page that show the text, with its list scrolled to the end. */
    static List<View> shown(View page, int list, String text) {
        // The footer is the list's last item, so the list is scrolled to count - 1, and the main
        // looper is idled so the list lays that row out before the views are walked.
        ListView listView = (ListView) page.findViewById(list);
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<>();
        // Only visible TextViews whose whole text equals the given string count, so a view that is
        // laid out but hidden is not found.
        for (View view : PushTest.views(page))
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
                found.add(view);
        return found;
    }

    static Help openHelp(MainActivity main) {
        // getNextStartedActivity consumes the recorded intent, so each call here must follow
        // exactly one activity start by a click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Help.class, intent).setup().get();
    }

    @Test
    public void eachFooterOpensItsPagesHelp() throws Exception {
        Device.onWifi();
        MainActivity main = MainScreenTest.startMainPastTips();
        View videos = page(main, VideosFragment.class);
        assertEquals(1, shown(videos, R.id.videos_listview, "Win free talktime").size());
        List<View> helpLink = shown(videos, R.id.videos_listview, "Help");
        assertEquals(1, helpLink.size());
        ((View) helpLink.get(0).getParent()).performClick();
        Help help = openHelp(main);
        assertEquals(View.VISIBLE, help.findViewById(R.id.savevideohelptext).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.ringtonehelptext).getVisibility());
        // The back button lives in the action bar's custom view, not in the activity's layout.
        help.getSupportActionBar().getCustomView().findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        Wait.until(() -> main.findViewById(R.id.ringtoneslist) != null);
        page(main, RingtonesFragment.class).findViewById(R.id.footerLL).performClick();
        help = openHelp(main);
        assertEquals(View.VISIBLE, help.findViewById(R.id.ringtonehelptext).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.savevideohelptext).getVisibility());
    }

    @Test
    public void termsShowAndCloseFromTheirBar() {
        TermsConditions terms = Robolectric.buildActivity(TermsConditions.class).setup().get();
        // The terms page is the HTML file from the app's assets, loaded into the WebView.
        assertEquals("file:///android_asset/Terms.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        terms.getSupportActionBar().getCustomView().findViewById(R.id.help_back).performClick();
        assertTrue(terms.isFinishing());
    }
}
