package com.melnero.live.ui.screen.stock;

/**
 * Run once the live token has come: closes the login screen.
 */
public class LoginScreenCloser implements Runnable {
    private final ShibaLoginScreen mScreen;

    public LoginScreenCloser(ShibaLoginScreen screen) {
        mScreen = screen;
    }

    @Override
    public void run() {
        // Holds the screen until run, even if it closed earlier.
        mScreen.finish();
    }
}
