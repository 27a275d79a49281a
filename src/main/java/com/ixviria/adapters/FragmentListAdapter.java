/*
 * Pages through a list of fragments supplied by the caller, one page per element in list order.
 */
package com.ixviria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * Raw list whose elements must be Fragments, or getItem throws ClassCastException. The
     * caller's list object is kept, so later changes to it change getCount.
     */
    private List fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List fragmentList) {
        super(fragmentManager);
        fragments = fragmentList;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }
}
