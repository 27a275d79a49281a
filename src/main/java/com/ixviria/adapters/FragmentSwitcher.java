/*
 * Toggles page 0 of MainPagerAdapter between VideosFragment and ComingSoonFragment. It removes the
 * current fragment, logs an analytics event for the direction taken, and builds the other fragment
 * wired to the same switcher. It then has the pager rebuild.
 */
package com.ixviria.adapters;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.media.ComingSoonFragment;
import com.ixviria.media.VideosFragment;
import com.platform.utils.Analytics;

final class FragmentSwitcher implements FragmentSwitchListener {
    final MainPagerAdapter pager;

    FragmentSwitcher(MainPagerAdapter adapter) {
        this.pager = adapter;
    }

    @Override
    public final void onSwitch() {
        // The old fragment is removed while currentFragment still refers to it; the reference is
        // replaced only afterwards.
        pager.fragmentManager.beginTransaction().remove(pager.currentFragment).commit();
        if (pager.currentFragment instanceof VideosFragment) {
            Analytics.logEvent("UpcomingVideosFooterClick", "Videos", EngineUtils.getServerTime()+"", Analytics.Container.VIDEOS);
            pager.currentFragment = new ComingSoonFragment(pager.switcher);
        } else {
            Analytics.logEvent("BackToVideosClick", "UpcomingVideos", EngineUtils.getServerTime()+"", Analytics.Container.COMINGSOONVIDEOS);
            pager.currentFragment = new VideosFragment(pager.switcher);
        }
        // Makes the pager call getItemPosition, which reports the old fragment as POSITION_NONE,
        // so getItem(0) returns the new currentFragment.
        pager.notifyDataSetChanged();
    }
}
