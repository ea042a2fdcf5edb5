package com.melnero.live;

import android.content.pm.ApplicationInfo;

/**
 * Build facts about the running app.
 */
public class g {
    private static final g sInstance = new g();

    public static g a() {
        return sInstance;
    }

    /**
     * Whether the app is a debuggable build.
     */
    public boolean I() {
        return (DzhApplication.a().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
