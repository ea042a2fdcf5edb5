package com.melnero.live.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the refreshing containers, the type their listeners hear.
 */
public abstract class BaseRefreshView extends LinearLayout {

    /**
     * Only the constructor that takes an attribute set exists, so subclasses must pass one
     * through.
     */
    public BaseRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
