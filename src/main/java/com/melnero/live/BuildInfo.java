package com.melnero.live;

import android.content.pm.ApplicationInfo;

/**
 * Build facts about the running app.
 */
public class BuildInfo {
    private static final BuildInfo sInstance = new BuildInfo();

    public static BuildInfo getInstance() {
        return sInstance;
    }

    /**
     * Whether the app is a debuggable build.
     */
    public boolean isDebuggable() {
        // FLAG_DEBUGGABLE is one bit of flags. Other bits being set never change the answer.
        return (DzhApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
