/*
 * Builds one TextView tab per pager page, titled by the adapter, and keeps the selected tab in
 * step with the pager. setViewPager makes this view the pager's page change listener: it
 * highlights the new page's tab and forwards each event to the listener given through
 * setOnPageChangeListener. Tapping a tab moves the pager, and tapping the tab already shown also
 * calls the reselect listener. The tab width, the highlight colours and the text sizes are all
 * computed here.
 */
package com.melnero.live.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.live.AppConfig;
import com.melnero.live.ui.screen.LookFace;

/**
 * A row of tabs titled by a pager's page titles; tapping a tab shows its page.
 */
public class IlvbTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Tabs per screen width; notifyDataChanged divides the screen width by it, so it must not be
     * zero and takes effect only on the next rebuild.
     */
    private int mTabDisplayNumber = 5;
    private boolean mChangeSelectedTextSize = true;
    /**
     * Kept so applyLookFace can recolour the same tab after a theme change.
     */
    private int mSelectedIndex;

    public IlvbTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * How many tabs fit across the screen.
     */
    public void setTabDisplayNumber(int number) {
        mTabDisplayNumber = number;
    }

    public void setChangeSelectedTextSize(boolean change) {
        mChangeSelectedTextSize = change;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * Must come before setCurrentItem or notifyDataChanged, which both use mViewPager. It replaces
     * the pager's own listener, so other listeners must go through setOnPageChangeListener.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        notifyDataChanged();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        select(item);
    }

    /**
     * Builds the tabs again from the pager's titles.
     */
    public void notifyDataChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // Integer division; a 1080 px screen with 5 tabs gives 216 px per tab, and more pages than
        // that scroll sideways.
        int width = getResources().getDisplayMetrics().widthPixels / mTabDisplayNumber;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked before setCurrentItem, since afterwards the current item always
                    // equals index and every tap would look like a reselect.
                    if (mViewPager.getCurrentItem() == index && mTabReselectedListener != null) {
                        mTabReselectedListener.onTabReselected(index);
                    }
                    setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        // The rebuilt tabs start unstyled, so the pager's current page is highlighted again here.
        select(mViewPager.getCurrentItem());
    }

    /**
     * Colours the tabs for the current look face.
     */
    public void applyLookFace() {
        setBackgroundColor(AppConfig.getInstance().getLookFace() == LookFace.BLACK ? 0xFF1C1C1E : 0xFFFFFFFF);
        // Tab text colours depend on the look face too, so the selected tab is styled again.
        select(mSelectedIndex);
    }

    private void select(int index) {
        mSelectedIndex = index;
        int normal = AppConfig.getInstance().getLookFace() == LookFace.BLACK ? 0xFFCCCCCC : 0xFF333333;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? 0xFFE8453C : normal);
            // The selected tab grows from 15 to 18 unless setChangeSelectedTextSize(false) keeps
            // every tab at 15.
            tab.setTextSize(mChangeSelectedTextSize && i == index ? 18 : 15);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the tabs only through this callback, which highlights the tab before the
        // outside listener is told.
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
