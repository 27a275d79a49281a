/*
 * Callback asking the first pager page to swap between its two fragments.
 */
package com.ixviria.adapters;

public interface FragmentSwitchListener {
    void onSwitch();
}
