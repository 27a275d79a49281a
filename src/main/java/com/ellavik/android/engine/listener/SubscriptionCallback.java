package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.model.response.PurchaseResponse;

public interface SubscriptionCallback {
    /** The answer, or null when the request failed. */
    void onResult(PurchaseResponse response);
}
