/*
 * A promoted channel, named by its service id.
 */
package com.ellavik.android.engine.data.responses;

public class PromoChannel {
    public String serviceId;
}
