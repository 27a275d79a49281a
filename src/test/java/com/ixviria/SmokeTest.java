package com.ixviria;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void continueScreenShows() {
        ContinueActivity a = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.ok));
    }
}
