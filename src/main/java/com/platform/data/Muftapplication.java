/*
 * Application subclass that keeps the application context in a static field when created and hands
 * out one lazily built, shared AppState.
 */
package com.platform.data;

import android.app.Application;
import android.content.Context;

public class Muftapplication extends Application {
    private static Context appContext;
    public static AppState state = null;
    public static AppState getState(){
        // First call builds it; later calls return that same object unless the public field is
        // reassigned.
        if(state == null) {
            state = new AppState();
        }
        return(state);
    }
@Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
