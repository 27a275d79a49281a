package com.ellavik.android.engine.data.responses;

import com.ellavik.android.engine.data.model.BaseRecord;

import java.util.List;

/**
 * The account enquiry answer: statusCode 0 or 132 is a subscriber.
 */
public class AccountResponse extends BaseRecord {
    public int statusCode, is3G;
    public String userId;
    public List purchaseItems;
}
