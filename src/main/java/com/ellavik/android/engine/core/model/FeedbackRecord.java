/*
 * A FEEDBACKTABLE row keyed by notificationId; its three statuses are stored as text.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.model.BaseRecord;

public class FeedbackRecord extends BaseRecord {
    public String readStatus, clickStatus, notificationId, statusFlag;
}
