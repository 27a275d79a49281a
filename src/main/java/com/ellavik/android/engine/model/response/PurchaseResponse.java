package com.ellavik.android.engine.model.response;

/**
 * The subscription answer: statusCode 0 is a purchase made.
 */
public class PurchaseResponse {
    public int statusCode;
    public String globalIdRef, purchaseDataId, data;
    public long startTime, endTime;
}
