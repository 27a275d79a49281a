/*
 * Holds at most one capability of each kind, and every put overwrites the previous one.
 * serviceType is not stored, so a later service type's capability replaces an earlier one. The
 * matching getter returns null until its put is called. Which put runs is chosen at compile time
 * from the argument's declared type.
 */
package com.ellavik.android.engine.data.fragment;

/**
 * The capabilities the server sends per service type; the last one of each kind is kept.
 */
public class DeviceCapabilities {
    AdCapability ad;
    AkamaiCapability akamai;
    SnapCapability snap;
    OrderCapability order;

    public static DeviceCapabilities create() {
        return new DeviceCapabilities();
    }

    public void put(String serviceType, AdCapability capability) {
        ad = capability;
    }

    public void put(String serviceType, AkamaiCapability capability) {
        akamai = capability;
    }

    public void put(String serviceType, SnapCapability capability) {
        snap = capability;
    }

    public void put(String serviceType, OrderCapability capability) {
        order = capability;
    }

    public AdCapability getAd() {
        return ad;
    }

    public AkamaiCapability getAkamai() {
        return akamai;
    }

    public SnapCapability getSnap() {
        return snap;
    }

    public OrderCapability getOrder() {
        return order;
    }
}
