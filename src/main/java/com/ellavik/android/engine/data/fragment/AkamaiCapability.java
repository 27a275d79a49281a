/*
 * Five text settings of one capability; the constructor ignores its owner.
 */
package com.ellavik.android.engine.data.fragment;

public class AkamaiCapability {
    public String key, acl, param, window, delim;

    public AkamaiCapability(DeviceCapabilities owner) {
    }
}
