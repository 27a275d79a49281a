/*
 * Builds one XML report from the fetched feedback rows, sends it through DmRequestManager, and on
 * an HTTP 200 answer saves each row back with FEEDBACKSENT_STATUS 200. One object is the list
 * listener and then the response listener of the same send, so onResponseCode marks the rows that
 * onListFetched kept.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;

import com.ellavik.android.engine.callback.ListListener;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.network.ResponseListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the feedback rows not sent yet, as {@code <Feedback><Notification id ignored dontRemind/></Feedback>}, and
 * marks them sent (FEEDBACKSENT_STATUS 200) once the server has them.
 */
final class FeedbackTask implements ListListener, ResponseListener {
    private final DmRequestManager manager;
    private final Context context;
    private List rows;

    FeedbackTask(DmRequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onListFetched(List rows) {
        // A null or empty list sends nothing and leaves rows unset.
        if (rows == null || rows.isEmpty())
            return;
        this.rows = rows;
        StringBuilder xml = new StringBuilder("<Feedback>");
        for (Object row : rows) {
            // The ignored attribute inverts IGNORED: "1" is written as "0", and any other value,
            // null included, as "1".
            HashMap values = (HashMap) row;
            // The IGNORED column holds the popup's click status: "1" when the user took the action.
            xml.append("<Notification id=\"").append(values.get("N_ID")).append("\" ignored=\"")
                    .append("1".equals(values.get("IGNORED")) ? "0" : "1").append("\" dontRemind=\"").append(values.get("DONT_REMIND_STATUS"))
                    .append("\"/>");
        }
        manager.sendFeedback(xml.append("</Feedback>").toString(), this);
    }

    @Override
    public void onResponseCode(int code) {
        // Any other status, or -1 for no answer, leaves every row's sent status unchanged.
        if (code != 200)
            return;
        EngineHelper helper = new EngineHelper(context);
        for (Object row : rows) {
            HashMap sent = new HashMap();
            sent.put("N_ID", ((HashMap) row).get("N_ID"));
            sent.put("FEEDBACKSENT_STATUS", "200");
            helper.saveCustomData("FEEDBACKTABLE", sent);
        }
    }

    @Override
    public void onResponseStream(InputStream stream) {
    }
}
