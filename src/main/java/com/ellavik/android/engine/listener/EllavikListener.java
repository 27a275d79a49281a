package com.ellavik.android.engine.listener;

import java.util.List;

public interface EllavikListener {
    /** The records parsed, or null when parsing failed. */
    void onPurchaseDataReceived(List records);
}
