/*
 * Posted on the main looper by PurchaseItemSyncListener, it asks the activity to fetch the missing
 * purchase items gathered there.
 */
package com.ixviria;

final class PurchaseSyncRunnable implements Runnable {
    final PurchaseItemSyncListener owner;

    PurchaseSyncRunnable(PurchaseItemSyncListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.fetchMissingPurchaseItems(owner.purchaseItems);
    }
}
