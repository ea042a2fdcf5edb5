package com.melnero.live.ui.screen;

import android.os.Bundle;

import com.melnero.live.AppConfig;

/**
 * Base of the app's pages: the hooks its host calls, and isShow, true while the page is shown.
 */
public class BaseFragment extends LookFaceFragment {
    /**
     * Read once, when the fragment is built; later changes arrive through changeLookFace.
     */
    protected LookFace mLookFace = AppConfig.getInstance().getLookFace();
    protected boolean isShow = true;

    public void changeLookFace(LookFace lookFace) {
        // Only stores the face; nothing is redrawn here.
        mLookFace = lookFace;
    }

    public void refresh() {
    }

    public void loadMoreData() {
    }

    public void show() {
        isShow = true;
    }

    public void beforeHidden() {
        isShow = false;
    }

    public Bundle getBundle() {
        return getArguments();
    }

    public void setSubFragmentIndex(int index, int point) {
    }
}
