package com.melnero.live;

import com.melnero.live.ui.screen.LookFace;

/**
 * App-wide settings: the screen size, the server's url and the look face in use.
 */
public class AppConfig {
    /**
     * Eager singleton. Its getters read DzhApplication each call, so none works before
     * DzhApplication.onCreate has run.
     */
    private static final AppConfig sInstance = new AppConfig();

    public static AppConfig getInstance() {
        return sInstance;
    }

    /**
     * Read on every call, so the value follows the current display metrics.
     */
    public int getScreenHeight() {
        return DzhApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The app's server, set by R.string.server_url.
     */
    public String getServerUrl() {
        return DzhApplication.getInstance().getString(R.string.server_url);
    }

    /**
     * This module has no setting that changes the look face, so it is always WHITE.
     */
    public LookFace getLookFace() {
        return LookFace.WHITE;
    }
}
