/*
 * Shows the main layout and, on a fresh start, adds the room list fragment, handing it the sticky
 * scroll view that holds it.
 */
package com.melnero.live.ui.screen;

import android.os.Bundle;

import com.melnero.live.R;
import com.melnero.live.ui.widget.StickyScrollView;
import com.tencent.avsdk.activity.IlvbRoomListMainFragment;

/**
 * Main screen: the live room list in a sticky scroll view.
 */
public class MainScreen extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_screen);
        // After a recreate the fragment manager restores the fragment itself, so adding here again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            StickyScrollView scrollView = (StickyScrollView) findViewById(R.id.main_scroll);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new IlvbRoomListMainFragment(scrollView)).commit();
        }
    }
}
