package com.ellavik.android.engine.listeners;

import com.ellavik.android.engine.data.responses.AccountResponse;

import java.util.HashMap;
import java.util.List;

public interface TimeStampListener {
    /**
     * One stage of the account enquiry: records, the account, the HTTP status, the response headers, the stage
     * (0 to 4) and whether this was the last call.
     */
    void onStatus(List records, AccountResponse account, int code, HashMap headers, int stage, boolean finished);
}
