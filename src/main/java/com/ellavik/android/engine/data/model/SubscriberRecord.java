/*
 * Mapped by DatabaseHelper: msisdn is an INTEGER column and savedVersion a REAL one, and both are
 * read back as numbers.
 */
package com.ellavik.android.engine.data.model;

/**
 * The row of APPLICATIONCONFIGTABLE.
 */
public class SubscriberRecord extends BaseRecord {
    public long msisdn;
    public String imsi;
    public float savedVersion;
    public long timeStamp;
    public String subscriberId, subscriptionStatus;
}
