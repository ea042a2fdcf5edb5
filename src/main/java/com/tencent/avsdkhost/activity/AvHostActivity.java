package com.tencent.avsdkhost.activity;

import android.os.Bundle;

import com.melnero.live.ui.screen.BaseActivity;

/**
 * The host's live room, opened by AvHostPrepare with roomnum, selfIdentifier and groupid.
 */
public class AvHostActivity extends BaseActivity {

    /**
     * Reads nothing itself; roomnum, selfIdentifier and groupid stay on getIntent().
     */
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
