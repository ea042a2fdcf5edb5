/*
 * Shows live content either as a tabbed pager of room-list child fragments or as one web page,
 * chosen by the live state of the shared left menu (1 shows the pager, 2 the page). initView wires
 * the tab indicator, pager and web view, then refreshViewByState picks the visible one; refresh
 * later switches between them or refreshes whatever is showing. The inner PageAdapter builds one
 * child fragment per LivePage in mLivePageList and tracks the current page, so refresh,
 * loadMoreData, show, beforeHidden and changeLookFace can forward to it. selectPage holds the tab
 * to open, and scrollToTop posts a delayed message that scrolls the outer StickyScrollView to the
 * indicator.
 */
package com.tencent.avsdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnero.live.AppConfig;
import com.melnero.live.R;
import com.melnero.live.d.Statistics;
import com.melnero.live.ui.a.LeftMenuManager;
import com.melnero.live.ui.model.stock.LeftMenuVo;
import com.melnero.live.ui.model.stock.LeftMenuVo.LivePage;
import com.melnero.live.ui.screen.BaseFragment;
import com.melnero.live.ui.screen.LookFace;
import com.melnero.live.ui.screen.LookFaceFragment;
import com.melnero.live.ui.widget.IlvbTabPageIndicator;
import com.melnero.live.ui.widget.MyWebView;
import com.melnero.live.ui.widget.OnTabReselectedListener;
import com.melnero.live.ui.widget.StickyScrollView;
import com.melnero.live.ui.widget.WebViewLoadAdapter;
import com.melnero.live.ui.widget.WrapContentHeightViewPager;

import java.util.List;

/**
 * 直播房间列表页面，按直播状态显示房间列表或网页
 */
public class IlvbRoomListMainFragment extends BaseFragment {
    public static final int DELAY = 300; // / 延迟
    /**
     * 5 * 60000 ms is 300000 ms, five minutes.
     */
    public static final int REFRESH_DELAY_TIME = 5 * 60000;
    IlvbTabPageIndicator mIndicator;
    private View mRootView;
    private WrapContentHeightViewPager mViewPager;
    /**
     * Pages shown by the pager; null until showRoomListPape reads them from the menu, and the
     * adapter reports zero pages while it is null.
     */
    List<LivePage> mLivePageList;
    /**
     * Only the one-argument constructor sets this; when it is null, scrolling to the indicator and
     * page-change notices are skipped.
     */
    StickyScrollView mScrollView;
    private View mRoomListLayout;
    private MyWebView mWebView;
    /**
     * Tab index to open, taken from the bundle's "fragment_index", setSubFragmentIndex or the
     * user's own page changes.
     */
    int selectPage = 0;

    public IlvbRoomListMainFragment() {
    }

    public IlvbRoomListMainFragment(StickyScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ilvb_live_room_list_main, container, false);
        initView();
        // Runs after initView because changeLookFace uses mIndicator, which initView assigns.
        changeLookFace(mLookFace);
        return mRootView;
    }

    private void initView() {
        mRoomListLayout = mRootView.findViewById(R.id.room_list_layout);
        mIndicator = (IlvbTabPageIndicator) mRootView.findViewById(R.id.roomTabPageIndicator);
        mIndicator.setTabDisplayNumber(5);
        mViewPager = (WrapContentHeightViewPager) mRootView.findViewById(R.id.room_pager);
        // The pager is kept at least as tall as the screen minus four fixed bars, so a short page
        // list still fills the area below the indicator.
        mViewPager.setMinimumHeight(AppConfig.getInstance().getScreenHeight()
                - this.getResources().getDimensionPixelSize(R.dimen.dip45)
                - this.getResources().getDimensionPixelSize(R.dimen.dip10)
                - this.getResources().getDimensionPixelSize(R.dimen.dip48)
                - this.getResources().getDimensionPixelSize(R.dimen.dip57));
        // The child fragment manager nests the page fragments under this fragment's lifecycle.
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        mIndicator.setViewPager(mViewPager);
        // 直播不要变大
        mIndicator.setChangeSelectedTextSize(false);
        mIndicator.setOnPageChangeListener(mPageChangListener);
        mIndicator.setOnTabReselectedListener(new OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });

        if (getBundle() != null) {
            selectPage = getBundle().getInt("fragment_index", 0);
        }
        // setCurrentItem only runs when the bundle asks for a tab other than the pager's current
        // one.
        if (selectPage != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(selectPage);
        }
        mWebView = (MyWebView) mRootView.findViewById(R.id.room_webview);
        mWebView.setFocusable(false);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);// 不支持缩放
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        // 垂直滚动条
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        // A fully transparent background lets the layout behind the web view show through.
        mWebView.setBackgroundColor(0x00000000);

        mWebView.setStatisticsCountId(1420);
        mWebView.setWebViewLoadListener(new WebViewLoadAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-measures the view after loading so its height follows the loaded content.
                view.requestLayout();
                view.postInvalidate();
            }
        });
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Called last because both display branches use mWebView and the pager set up above.
        refreshViewByState();
    }

    private void refreshViewByState() {
        LeftMenuVo menu = LeftMenuManager.getInstance().getLeftMenu();
        if (menu != null) {
            // Any other state, or a null menu, leaves both views as the layout inflated them.
            switch (menu.getLiveState()) {
                case 1:
                    showRoomListPape();
                    // The scroll is posted only after the list is read, because scrollToTop does
                    // nothing while mLivePageList is null or empty.
                    scrollToTop();
                    break;
                case 2:
                    showWebView(menu.getLiveWapPage());
                    break;
            }
        }
    }

    private void showRoomListPape() {
        mWebView.setVisibility(View.GONE);
        mRoomListLayout.setVisibility(View.VISIBLE);
        LeftMenuVo menu = LeftMenuManager.getInstance().getLeftMenu();
        if (menu != null) {
            // With no menu the previous list is kept, so the pager still shows its old pages.
            mLivePageList = menu.getLivePageList();
        }
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        mViewPager.requestLayout();
        mViewPager.postInvalidate();
        if (mIndicator != null) {
            mIndicator.notifyDataChanged();
        }
    }

    private void showWebView(String url) {
        mRoomListLayout.setVisibility(View.GONE);
        // A null URL hides both the room list and the web view.
        if (url != null) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        } else {
            mWebView.setVisibility(View.GONE);
        }
        mWebView.requestLayout();
        mWebView.postInvalidate();
    }

    @Override
    public void refresh() {
        if (LeftMenuManager.getInstance().getLeftMenu() != null) {
            if (LeftMenuManager.getInstance().getLeftMenu().getLiveState() == 1) {
                // WebView转直播时刷新
                if (mRoomListLayout.getVisibility() != View.VISIBLE) {
                    showRoomListPape();
                } else {
                    // getCurrentFrament is null until the adapter's setPrimaryItem has run once,
                    // hence the null check.
                    Fragment f = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
                    if (f != null && f instanceof BaseFragment) {
                        ((BaseFragment) f).refresh();
                    }
                }
            } else {
                // 直播转WebView时刷新
                if (mWebView.getVisibility() != View.VISIBLE) {
                    showWebView(LeftMenuManager.getInstance().getLeftMenu().getLiveWapPage());
                } else {
                    // WebView刷新
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            }
        }
    }

    @Override
    public void loadMoreData() {
        Fragment f = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
        // instanceof is false for null, so no separate null check is needed before forwarding.
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).loadMoreData();
        }
    }

    @Override
    public void show() {
        // Before the view exists, neither the current tab nor the base class gets show.
        if (mViewPager != null) {
            Fragment f = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
            if (f != null && f instanceof BaseFragment) {
                ((BaseFragment) f).show();
            }
            super.show();
        }
    }

    @Override
    public void beforeHidden() {
        if (mViewPager != null) {
            Fragment f = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
            if (f != null && f instanceof BaseFragment) {
                ((BaseFragment) f).beforeHidden();
            }
            super.beforeHidden();
        }
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        // The 500 ms delay gives the pager time to lay out before scrolling; with no pages nothing
        // is posted.
        if (mLivePageList != null && mLivePageList.size() > 0) {
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Each message scrolls the outer scroll view so the tab indicator reaches the top; the message
     * content is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mScrollView != null) {
                mScrollView.scrollToIndicator(mIndicator);
            }
            return false;
        }
    });

    private OnPageChangeListener mPageChangListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Out-of-range positions are ignored; for example, with 3 pages, position 3 returns
            // and selectPage keeps its old value.
            if (mLivePageList == null || mLivePageList.size() == 0 || mLivePageList.size() <= position) {
                return;
            }
            selectPage = position;
        }
    };

    @Override
    public void changeLookFace(LookFace style) {
        mIndicator.applyLookFace();
        if (mViewPager != null && mViewPager.getAdapter() != null
                && mViewPager.getAdapter() instanceof PageAdapter) {
            Fragment f = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
            // Only a visible page that supports look faces is told to redraw.
            if (f != null && f instanceof LookFaceFragment && f.isVisible()) {
                ((LookFaceFragment) f).fragmentChanged(false);
            }
        }
    }

    /**
     * Manages page fragments through a single shared transaction: instantiateItem adds fragments,
     * and finishUpdate commits them. destroyItem removes nothing, so a fragment added once stays
     * in the manager and is found again by its tag.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            this.mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLivePageList.get(position).name;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, which lets the pager exist before the menu is
            // read.
            return mLivePageList == null ? 0 : mLivePageList.size();
        }

        public Fragment getItem(int position) {
            LivePage broadCast = mLivePageList.get(position);
            // Type 3 gets the all-rooms fragment; every other type gets the other-rooms fragment,
            // built from the same three fields.
            if (broadCast.type == 3) {
                return IlvbRoomListAllFragment.newInstance(broadCast.type, broadCast.url, broadCast.name);
            } else {
                return IlvbRoomListOtherFragment.newInstance(broadCast.type, broadCast.url, broadCast.name);
            }
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One transaction is opened lazily and shared by every add in this update pass until
            // finishUpdate commits it.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // 得到Tag name
            final String name = makeFragmentName(position);
            // 从manger中查找有没有需要的fragment
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                if (fragment != null) {
                    // New pages start hidden; setPrimaryItem marks only the current page visible.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        public Fragment getChildAt(int position) {
            return mFragmentManager.findFragmentByTag(makeFragmentName(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Runs only when the current page really changes, so statistics and scroll notices
            // fire once per switch.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
                if (mLivePageList != null && mLivePageList.get(position) != null) {
                    // Each page switch records that page's count id.
                    Statistics.record("", mLivePageList.get(position).countid);
                }
                if (mScrollView != null) {
                    mScrollView.onPageChanged();
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Commits, clears the field so the next pass opens a new transaction, then runs it
                // at once so the fragment views exist when isViewFromObject compares them.
                mCurTransaction.commit();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so restoreState has nothing to restore and the pages are found
            // again by tag.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        private String makeFragmentName(int position) {
            return "dzh:liveroom:" + position;
        }
    }

    @Override
    public void setSubFragmentIndex(int index, int point) {
        // Stored even before the view exists, so a later setup can use it; the indicator moves
        // only when it differs from the pager's current item.
        selectPage = index;
        if (mViewPager != null && selectPage != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(selectPage);
        }
        scrollToTop();
    }

}
