/*
 * Pull-to-refresh container. A hidden header is inserted above the children at index 0.
 * onInterceptTouchEvent takes over a gesture once it moves down past the touch slop, and
 * onTouchEvent then updates the header text as the pull grows. A release beyond mTrigger starts a
 * refresh and calls the listener. The owner must call onRefreshComplete to end it; until then new
 * pulls are ignored, and the header hides 800 ms after completion.
 */
package com.melnero.live.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.melnero.live.R;

/**
 * Vertical container that refreshes when pulled down: a header over its children shows the pull,
 * the refresh and how it ended.
 */
public class LoadAndRefreshView extends BaseRefreshView {
    private final TextView mHeader;
    private final int mTouchSlop;
    /**
     * Pull distance in pixels past which a release starts a refresh; a shorter release only hides
     * the header. For example, if this were 96 px, a 50 px pull shows the pull text, and a 120 px
     * pull shows the release text and refreshes on release.
     */
    private final int mTrigger;
    private boolean mHeaderEnabled;
    private boolean mRefreshing;
    private float mDownY;
    private OnHeaderRefreshListener mHeaderListener;

    public LoadAndRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip45)));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = getResources().getDimensionPixelSize(R.dimen.dip48);
    }

    /**
     * Turns the pull-down refresh on or off; this container has no footer to turn on.
     */
    public void setRefreshEnabled(boolean enableHeader, boolean enableFooter) {
        mHeaderEnabled = enableHeader;
    }

    /**
     * Ends the refresh under way with its state: 1 done, 2 failed. Without one it does nothing.
     */
    public void onRefreshComplete(boolean footer, int state) {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.setText(state == 1 ? "刷新完成" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because a new refresh may have begun within the 800 ms, and hiding
                // the header then would remove that refresh's header.
                if (!mRefreshing) {
                    mHeader.setVisibility(GONE);
                }
            }
        }, 800);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        // Only downward moves past the slop are taken; an upward pull or a short one leaves the
        // events to the children.
        return mHeaderEnabled && !mRefreshing && ev.getAction() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mHeaderEnabled || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        float pulled = ev.getY() - mDownY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (pulled > mTouchSlop) {
                // Keeps ancestors, such as a scrolling parent, from taking the gesture once the
                // pull has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                mHeader.setVisibility(VISIBLE);
                mHeader.setText(pulled > mTrigger ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
            // A release beyond mTrigger starts the refresh and keeps the header; any shorter
            // release hides it.
            if (pulled > mTrigger) {
                mRefreshing = true;
                mHeader.setText("正在刷新...");
                if (mHeaderListener != null) {
                    mHeaderListener.onHeaderRefresh(this);
                }
                break;
            }
            mHeader.setVisibility(GONE);
            break;
        case MotionEvent.ACTION_CANCEL:
            mHeader.setVisibility(GONE);
            break;
        }
        return true;
    }
}
