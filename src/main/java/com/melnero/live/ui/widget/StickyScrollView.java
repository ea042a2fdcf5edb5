package com.melnero.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that can bring a tab indicator to its top and keeps it there when the page changes.
 */
public class StickyScrollView extends ScrollView {
    private View mIndicator;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToIndicator(View indicator) {
        mIndicator = indicator;
        // The offset is summed up the parent chain, so the indicator must sit inside this view.
        smoothScrollTo(0, topOf(indicator));
    }

    /**
     * A new page starts at its top, just under the indicator, when the list was scrolled past it.
     */
    public void onPageChanged() {
        // Only when scrolled past the indicator; above it, the position is kept.
        if (mIndicator != null && getScrollY() > topOf(mIndicator)) {
            scrollTo(0, topOf(mIndicator));
        }
    }

    private int topOf(View view) {
        int top = 0;
        // Stops at this view or at the root. For a view outside it, the result is the offset from
        // the root.
        for (View v = view; v != null && v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }
}
