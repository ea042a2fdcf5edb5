package com.melnero.live.ui.screen;

/**
 * The app's themes.
 */
public enum LookFace {
    /**
     * AppConfig returns WHITE; only BLACK changes the colours used here.
     */
    WHITE,
    BLACK
}
