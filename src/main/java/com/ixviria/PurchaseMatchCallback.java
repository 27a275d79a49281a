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

/**
 * Matches parsed records against owner.items by id, copies each item's validity window, marks them
 * purchased and saves them. It then continues to session saving.
 */
final class PurchaseMatchCallback implements EllavikListener {
    final StreamLoadCallback owner;

    PurchaseMatchCallback(StreamLoadCallback paramStreamLoadCallback) {
        owner = paramStreamLoadCallback;
    }

    @Override
    public final void onPurchaseDataReceived(List paramList) {
        // A null or empty result skips matching and saving and goes straight to session saving.
        if ((paramList != null) && (paramList.size() > 0)) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("HomeScreen", "doFetchMissingPurchaseItem data found::" + paramList.size());
            }
            List localList = new ArrayList();
            for (int j = 0;j < owner.items.size(); j++) {
                for (int k = 0;k < paramList.size(); k++) {
                    // Only PURCHASE_ITEM and PURCHASE_DATA records are considered; others are
                    // skipped. Item records match on itemId, ignoring case.
                    if ("PURCHASE_ITEM".equals(((BaseRecord)paramList.get(k)).typeName)) {
                        if (((PurchaseItemFragment)paramList.get(k)).id.equalsIgnoreCase(((PurchaseItemFragment)owner.items.get(j)).id)) {
                            PurchaseItemFragment localPurchaseItemFragment1 = (PurchaseItemFragment)paramList.get(k);
                            // The validity window always comes from the owner's item, replacing
                            // whatever the parsed record held.
                            localPurchaseItemFragment1.validFrom = ((PurchaseItemFragment)owner.items.get(j)).validFrom;
                            localPurchaseItemFragment1.validTo = ((PurchaseItemFragment)owner.items.get(j)).validTo;
                            localPurchaseItemFragment1.purchased = true;
                            localList.add(localPurchaseItemFragment1);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("HomeScreen", "PurchaseItemFragment" + localPurchaseItemFragment1.name);
                            }
                        }
                    } else if (("PURCHASE_DATA".equals(((BaseRecord)paramList.get(k)).typeName)) && (((PurchaseDataFragment)paramList.get(k)).id.equalsIgnoreCase(((PurchaseItemFragment)owner.items.get(j)).purchaseDataId))) {
                        PurchaseDataFragment localPurchaseDataFragment = (PurchaseDataFragment)paramList.get(k);
                        localPurchaseDataFragment.validFrom = ((PurchaseItemFragment)owner.items.get(j)).validFrom;
                        localPurchaseDataFragment.validTo = ((PurchaseItemFragment)owner.items.get(j)).validTo;
                        localPurchaseDataFragment.purchased = true;
                        localList.add(localPurchaseDataFragment);
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("HomeScreen", "PurchaseDataFragment" + localPurchaseDataFragment.id);
                        }
                    }
                }
            }
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("HomeScreen", "number of item to save" + localList.size());
            }
            // Saving runs even when nothing matched and localList is empty, so the chain still
            // reaches session saving through the save callback.
            owner.activity.engineHelper.saveNotificationsAsync(localList, new PurchaseSaveCallback(this));
        } else {
            EngineUtils.runOnMainThread("alias_saveSessionData", owner.activity);
        }
    }
}
