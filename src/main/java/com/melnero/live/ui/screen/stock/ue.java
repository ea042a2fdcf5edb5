package com.melnero.live.ui.screen.stock;

/**
 * Run once the live token has come: closes the login screen.
 */
public class ue implements Runnable {
    private final ShibaLoginScreen mScreen;

    public ue(ShibaLoginScreen screen) {
        mScreen = screen;
    }

    @Override
    public void run() {
        mScreen.finish();
    }
}
