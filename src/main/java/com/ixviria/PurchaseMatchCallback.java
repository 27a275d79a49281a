/*
 * Receives the parsed records for the missing purchase items and picks those that match the wanted
 * items kept by StreamLoadCallback. Each match takes the wanted item's validity window, is marked
 * purchased and goes into one list. The engine saves that list asynchronously, and
 * PurchaseSaveCallback then moves on to session saving. A null or empty record list goes straight
 * to session saving.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.listener.EllavikListener;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.fragment.PurchaseDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.List;

final class PurchaseMatchCallback implements EllavikListener {
    final StreamLoadCallback owner;

    PurchaseMatchCallback(StreamLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onPurchaseDataReceived(List records) {
        if ((records != null) && (records.size() > 0)) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("HomeScreen", "doFetchMissingPurchaseItem data found::" + records.size());
            }
            List purchaseRecords = new ArrayList();
            // Every wanted item is checked against every record. A record matching two wanted
            // items is therefore updated and added twice, and keeps the later item's dates.
            for (int j = 0;j < owner.items.size(); j++) {
                for (int k = 0;k < records.size(); k++) {
                    // The type name is checked before each cast and compared case-sensitively;
                    // records of other types are ignored.
                    if ("PURCHASE_ITEM".equals(((BaseRecord)records.get(k)).typeName)) {
                        // A PURCHASE_ITEM record matches on its own id, ignoring case.
                        if (((PurchaseItemFragment)records.get(k)).id.equalsIgnoreCase(((PurchaseItemFragment)owner.items.get(j)).id)) {
                            PurchaseItemFragment purchaseItem = (PurchaseItemFragment)records.get(k);
                            purchaseItem.validFrom = ((PurchaseItemFragment)owner.items.get(j)).validFrom;
                            purchaseItem.validTo = ((PurchaseItemFragment)owner.items.get(j)).validTo;
                            purchaseItem.purchased = true;
                            purchaseRecords.add(purchaseItem);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("HomeScreen", "PurchaseItemFragment" + purchaseItem.name);
                            }
                        }
                    } else if (("PURCHASE_DATA".equals(((BaseRecord)records.get(k)).typeName)) && (((PurchaseDataFragment)records.get(k)).id.equalsIgnoreCase(((PurchaseItemFragment)owner.items.get(j)).purchaseDataId))) {
                        PurchaseDataFragment purchaseData = (PurchaseDataFragment)records.get(k);
                        purchaseData.validFrom = ((PurchaseItemFragment)owner.items.get(j)).validFrom;
                        purchaseData.validTo = ((PurchaseItemFragment)owner.items.get(j)).validTo;
                        purchaseData.purchased = true;
                        purchaseRecords.add(purchaseData);
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("HomeScreen", "PurchaseDataFragment" + purchaseData.id);
                        }
                    }
                }
            }
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("HomeScreen", "number of item to save" + purchaseRecords.size());
            }
            // Saving runs even when nothing matched and purchaseRecords is empty, so the chain still
            // reaches session saving through the save callback.
            owner.activity.engineHelper.saveNotificationsAsync(purchaseRecords, new PurchaseSaveCallback(this));
        } else {
            EngineUtils.runOnMainThread("alias_saveSessionData", owner.activity);
        }
    }
}
