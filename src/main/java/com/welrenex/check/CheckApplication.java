package com.welrenex.check;

import android.app.Application;
import android.content.Context;

/**
 * Hands the app's context to the settings, which are read before any activity is at hand.
 */
public class CheckApplication extends Application {
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
