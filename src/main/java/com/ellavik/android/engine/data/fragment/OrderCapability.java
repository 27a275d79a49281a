/*
 * Two text settings, live and vod; the constructor ignores its owner.
 */
package com.ellavik.android.engine.data.fragment;

public class OrderCapability {
    public String live, vod;

    public OrderCapability(DeviceCapabilities owner) {
    }
}
