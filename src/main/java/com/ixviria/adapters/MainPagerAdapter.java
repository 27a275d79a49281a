/*
 * Supplies the four pages of the main pager: videos (or coming soon) at position 0, then
 * wallpapers, ringtones and mobile radio. Page 0 is kept in currentFragment so FragmentSwitcher
 * can replace it. The other pages are created anew on each getItem call. getItemPosition drops
 * page 0 only when its type no longer matches currentFragment, so the stale page is destroyed
 * after notifyDataSetChanged.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixviria.media.ComingSoonFragment;
import com.ixviria.media.MobileRadioFragment;
import com.ixviria.media.RingtonesFragment;
import com.ixviria.media.VideosFragment;
import com.ixviria.media.WallpapersFragment;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
    public Fragment currentFragment;
    protected Context context;
    /**
     * Built with this adapter and passed to each page-0 fragment so that fragment can request a
     * switch.
     */
    FragmentSwitcher switcher = new FragmentSwitcher(this);
    final int pageCount = 4;
    final FragmentManager fragmentManager;

    public MainPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.context = ctx;
        this.fragmentManager = fm;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                // Created lazily on the first request; later requests return whatever fragment
                // FragmentSwitcher last stored.
                if (currentFragment == null) {
                    currentFragment = new VideosFragment(switcher);
                }
                return currentFragment;
            case 1:
                return new WallpapersFragment();
            case 2:
                return new RingtonesFragment();
            case 3:
                return new MobileRadioFragment();
            // Not reached while getCount returns 4.
            default:
                return null;
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        // Example: after a switch currentFragment is a ComingSoonFragment, so the old
        // VideosFragment gets POSITION_NONE and is replaced. The other three pages keep
        // POSITION_UNCHANGED.
        if (object instanceof VideosFragment && currentFragment instanceof ComingSoonFragment) {
            return POSITION_NONE;
        }
        if (object instanceof ComingSoonFragment && currentFragment instanceof VideosFragment) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
