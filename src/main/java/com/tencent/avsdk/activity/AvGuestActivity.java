package com.tencent.avsdk.activity;

import android.os.Bundle;

import com.melnero.live.ui.screen.BaseActivity;

/**
 * The guest's live room, opened by AvGuestPrepare with the room's extras once the room is entered.
 */
public class AvGuestActivity extends BaseActivity {

    /**
     * Reads nothing itself; the extras AvGuestPrepare sent stay on getIntent().
     */
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
