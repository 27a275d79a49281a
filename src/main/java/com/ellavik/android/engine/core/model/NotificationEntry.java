/*
 * The record DatabaseHelper maps to NOTIFICATION_MAINTABLE, keyed by id. Start, end and repeat
 * dates are split into day, month and year ints, and referenceId is stored in HASHCODE. removeFlag
 * has no column, so it is never saved or loaded.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.model.BaseRecord;

/**
 * A timed notification, a row of NOTIFICATION_MAINTABLE. Times are milliseconds.
 */
public class NotificationEntry extends BaseRecord {
    public String id, repeatDays, referenceId, programKey, actionType, primaryDesc, secondaryDesc, serviceId, imageLink,
            audioLink, uniDescription, uniSecondaryDescription, twoGLink, threeGLink, wifiLink, vodContentId,
            vodContentName, purchaseItemId, purchaseDataId;
    public int startDay, startMonth, startYear, endDay, endMonth, endYear, hour, minute, repeatDay, repeatMonth,
            repeatYear, removeFlag, prefetch, displayType, language;
    public long nextTriggerTime;
}
