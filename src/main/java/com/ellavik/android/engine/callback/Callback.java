/*
 * Notified through onComplete when a task ends, with no result passed.
 */
package com.ellavik.android.engine.callback;

public interface Callback {
    void onComplete();
}
