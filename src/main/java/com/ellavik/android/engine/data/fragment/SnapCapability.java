/*
 * Four text settings of one capability; the constructor ignores its owner.
 */
package com.ellavik.android.engine.data.fragment;

public class SnapCapability {
    public String isEnabled, low, high, wifi;

    public SnapCapability(DeviceCapabilities owner) {
    }
}
