/*
 * A category and type pair that becomes one ACCESSTYPES row.
 */
package com.ellavik.android.engine.data.fragment;

public class AccessItem {
    public String category, type;

    public AccessItem(ConfigFragment owner) {
    }
}
