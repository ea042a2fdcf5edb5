package com.melnero.live.ui.screen;

import android.content.Intent;
import android.os.Bundle;

import com.melnero.live.UserProfile;
import com.melnero.live.ui.a.LeftMenuManager;
import com.melnero.live.ui.screen.stock.ShibaLoginScreen;

/**
 * Launcher: loads the left menu, then opens the main screen, or the login screen when nobody is
 * logged in.
 */
public class InitScreen extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        LeftMenuManager.getInstance().load(new Runnable() {
            @Override
            public void run() {
                // The menu can arrive after this screen is closing, and then nothing is opened.
                if (isFinishing()) {
                    return;
                }
                if (UserProfile.getInstance().isLoggedIn()) {
                    // Opens even when the menu failed to load.
                    openMainScreen();
                } else {
                    ShibaLoginScreen.setInitScreen(InitScreen.this);
                    startActivity(new Intent(InitScreen.this, ShibaLoginScreen.class));
                }
            }
        });
    }

    /**
     * Opens the main screen and closes this one.
     */
    public void openMainScreen() {
        startActivity(new Intent(this, MainScreen.class));
        // Finished, so Back from the main screen does not return here.
        finish();
    }
}
