/*
 * Callback that receives the notification server's answer as text.
 */
package com.ellavik.android.engine.listeners;

public interface NotificationListener {
    void onResult(String result);
}
