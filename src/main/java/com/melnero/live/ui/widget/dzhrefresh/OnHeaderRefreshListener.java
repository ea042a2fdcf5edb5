package com.melnero.live.ui.widget.dzhrefresh;

/**
 * Hears a pull-down refresh.
 */
public interface OnHeaderRefreshListener {
    /**
     * view is the pulled container; end the refresh with its onRefreshComplete.
     */
    void onHeaderRefresh(BaseRefreshView view);
}
