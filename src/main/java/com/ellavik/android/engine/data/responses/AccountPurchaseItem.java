/*
 * One purchase of an account answer, saved as a SUBSCRIPTION_DETAILS row.
 */
package com.ellavik.android.engine.data.responses;

public class AccountPurchaseItem {
    public String globalIdRef, purchaseDataRef;
    public long startTime, endTime;

    public AccountPurchaseItem(AccountResponse owner) {
    }
}
