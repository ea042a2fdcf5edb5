package com.melnero.live.ui.widget;

/**
 * A page its host can ask to load; 2 asks for a reload.
 */
public interface Loadable {
    void load(int which);
}
