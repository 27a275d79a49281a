/*
 * A PURCHASE_ITEM row; its serviceRefs, a list of service reference names, are saved as separate
 * SERVICE_REFERENCE rows, while fields such as previewUrl and network are never stored.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.BaseRecord;

import java.util.List;

public class PurchaseItemFragment extends BaseRecord {
    public String id, version, globalPurchaseItemId, isCombo, previewUrl, name, description, purchaseDataId;
    public String closed;
    public boolean purchased;
    public String serviceTypes, serviceTypeNames;
    public List serviceRefs;
    public int weight, network;
    public long validFrom, validTo;
}
