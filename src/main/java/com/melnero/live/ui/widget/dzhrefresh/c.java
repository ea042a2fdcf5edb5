package com.melnero.live.ui.widget.dzhrefresh;

/**
 * Hears a pull-down refresh.
 */
public interface c {
    void onHeaderRefresh(BaseRefreshView view);
}
