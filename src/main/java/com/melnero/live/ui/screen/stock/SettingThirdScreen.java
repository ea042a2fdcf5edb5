package com.melnero.live.ui.screen.stock;

import android.os.Bundle;

import com.melnero.live.ui.screen.BaseActivity;

/**
 * Third-party settings screen; FaceProcessActivity names it. It shows nothing of its own here.
 */
public class SettingThirdScreen extends BaseActivity {

    /**
     * Sets no content view, so only the look-face background shows.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
