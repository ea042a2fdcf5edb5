package com.melnero.live;

import com.tencent.avsdk.QavsdkApplication;

/**
 * The app's application object, reachable from anywhere through getInstance().
 */
public class DzhApplication extends QavsdkApplication {
    private static DzhApplication sInstance;

    public static DzhApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate. Until then getInstance returns null, and every singleton
        // that reads it fails.
        sInstance = this;
    }

    /**
     * Exits the app: stops the AV context and ends the process.
     */
    public void exitApp() {
        // Stopped first, since killProcess ends the process without returning.
        getQavsdkControl().stopContext();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
