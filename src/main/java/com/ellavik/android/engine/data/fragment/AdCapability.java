/*
 * Ad settings of a capability; networkPadDuration holds three durations.
 */
package com.ellavik.android.engine.data.fragment;

public class AdCapability {
    public String isEnabled;
    public int padDuration;
    public int[] networkPadDuration = new int[3];

    public AdCapability(DeviceCapabilities owner) {
    }
}
