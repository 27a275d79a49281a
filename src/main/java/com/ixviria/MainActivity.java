package com.ixviria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ixviria.adapters.MainPagerAdapter;
import com.platform.utils.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The main screen: the Videos, Wallpapers, Ringtones and Mobile Radio pages side by side.
 */
public class MainActivity extends ActionBarActivity {
    /** Set once the free talktime answer has been read. */
    static boolean freeTalktimeLoaded;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), this));
    }

    /** The events logged on the main screen are posted when the user leaves it. */
    @Override
    protected void onStop() {
        super.onStop();
        Analytics.postEvents(this, false);
    }

    /**
     * The player (request 0) answers with the page to show: 0 videos, 1 wallpapers, 2 ringtones. Other results
     * go to the pages that asked for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0)
            pager.setCurrentItem(resultCode);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /** The free talktime answer, "true" when the offer is on. */
    static void parseFreeTalktimeResponse(InputStream in) throws IOException {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        AppConfig.getInstance().freeTalktimeEnabled = scanner.hasNext() && scanner.next().trim().equalsIgnoreCase("true");
        in.close();
    }
}
