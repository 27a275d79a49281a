/*
 * A genre with its list of promoted channels.
 */
package com.ellavik.android.engine.data.responses;

import java.util.List;

public class PromoGroup {
    public String genre;
    public List channels;
}
