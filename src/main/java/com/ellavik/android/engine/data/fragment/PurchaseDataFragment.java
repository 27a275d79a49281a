/*
 * A PURCHASE_DATA row: price is stored as REAL and purchased as 1 or 0, while terms, language and
 * country are never stored.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.BaseRecord;

public class PurchaseDataFragment extends BaseRecord {
    public String id, version, description, currency, subscriptionPeriod, purchaseItemRef, userConsentRequired, language,
            termsText;
    public int subscriptionType, termsType, termsId, country;
    public float price;
    public long validFrom, validTo;
    public boolean purchased;
}
