/*
 * A BLACKLIST_TABLE row, keyed by notificationId, with its programKey.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.model.BaseRecord;

public class BlacklistRecord extends BaseRecord {
    public String notificationId, programKey;
}
