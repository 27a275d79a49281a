/*
 * Compares the account's purchase items with the item details returned by the engine and gathers
 * the missing ones into the purchaseItems list. If any are missing, PurchaseSyncRunnable fetches
 * them on the main looper. Otherwise, and also when no details came back, startup goes straight to
 * saving the session data.
 */
package com.ixviria;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.callback.DetailsCallback;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.data.responses.AccountPurchaseItem;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.List;

final class PurchaseItemSyncListener implements DetailsCallback {
    final SplashActivty activity;
    final List purchaseItems;

    PurchaseItemSyncListener(SplashActivty activity, List purchaseItems) {
        this.activity = activity;
        this.purchaseItems = purchaseItems;
    }

    // Collects the account's purchase items that are not in the received list yet
    @Override
    public final void onDetails(List items) {
        if (items != null) {
            int i = 0;
            // Missing items are appended to the list given at construction, so anything already in
            // it is kept and counts toward the fetch check below.
            while (i < activity.purchaseInfo.purchaseItems.size()) {
                int j = 0;
                // k walks the received details. A detail that doesn't match, or has a null id,
                // continues the loop. A match or the end of the list falls through to the check
                // below and then breaks to the next account item.
                for (int k = 0;;k++) {
                    if (k < items.size()) {
                        PurchaseItemFragment item = (PurchaseItemFragment)items.get(k);
                        if ((item.id == null) || (!item.id.equalsIgnoreCase(((AccountPurchaseItem)activity.purchaseInfo.purchaseItems.get(i)).globalIdRef))) {
                            continue;
                        }
                        j = 1;
                    }
                    // Example: account refs A1 and B2 with one received id a1 add only B2, since
                    // ids match ignoring case.
                    if (j == 0) {
                        PurchaseItemFragment item = new PurchaseItemFragment();
                        item.id = ((AccountPurchaseItem)activity.purchaseInfo.purchaseItems.get(i)).globalIdRef;
                        item.purchaseDataId = ((AccountPurchaseItem)activity.purchaseInfo.purchaseItems.get(i)).purchaseDataRef;
                        item.validFrom = ((AccountPurchaseItem)activity.purchaseInfo.purchaseItems.get(i)).startTime;
                        item.validTo = ((AccountPurchaseItem)activity.purchaseInfo.purchaseItems.get(i)).endTime;
                        purchaseItems.add(item);
                    }
                    i++;
                    break;
                }
            }
            if (purchaseItems.size() > 0) {
                new Handler(Looper.getMainLooper()).post(new PurchaseSyncRunnable(this));
                return;
            }
            EngineUtils.runOnMainThread("alias_saveSessionData", activity);
            return;
        }
        // Null details add nothing and skip the fetch.
        EngineUtils.runOnMainThread("alias_saveSessionData", activity);
    }
}
