/*
 * A delivery type code with its address; the constructor ignores its owner.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.AccessFragment;

public class AccessType {
    public int type;
    public String url;

    public AccessType(AccessFragment owner) {
    }
}
