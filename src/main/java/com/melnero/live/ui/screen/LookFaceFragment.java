package com.melnero.live.ui.screen;

import android.support.v4.app.Fragment;

/**
 * Fragment told when it is shown or hidden.
 */
public class LookFaceFragment extends Fragment {

    public void fragmentChanged(boolean hidden) {
        // Both visible-hint changes and onHiddenChanged end here, with true meaning hidden.
        onFragmentChanged(hidden);
    }

    public void onFragmentChanged(boolean hidden) {
    }

    /**
     * A page of a pager whose view exists is shown or hidden by its visible hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the view exists; such calls are not passed on.
        if (getView() != null) {
            fragmentChanged(!isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentChanged(hidden);
    }
}
