package com.ellavik.android.engine.model.response;

/**
 * The subscription answer: statusCode 0 is a purchase made; -1 is no answer.
 */
public class PurchaseResponse {
    public int statusCode = -1;
    public String globalIdRef, purchaseDataId, data;
    public long startTime, endTime;
}
