package com.melnero.live.ui.widget;

/**
 * Hears a tap on the tab already selected.
 */
public interface OnTabReselectedListener {
    /**
     * Called before the pager is set to the same item again.
     */
    void onTabReselected(int position);
}
