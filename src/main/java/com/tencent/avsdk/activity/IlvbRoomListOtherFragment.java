/*
 * Shows a grid of live rooms loaded page by page from the URL passed in the fragment arguments,
 * and opens AvGuestPrepare for a tapped room. Becoming visible, show() or pull-to-refresh all go
 * through sendToRefresh, which queues a REQUEST_ROOM_LIST message on mHandler. The handler calls
 * sendLiveRoomList, which sends a GetRequest carrying the page number. handleResponse decodes the
 * body, merges it into mRoomList when the page number matches mCurrentPage, and rebuilds the grid
 * through refreshTab. mCurrentPage, mNextPageUrl, isManuallyFresh and mComplete are the state
 * these steps share.
 */
package com.tencent.avsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.melnero.live.R;
import com.melnero.live.a.b.BodyResponse;
import com.melnero.live.a.b.GetRequest;
import com.melnero.live.a.b.Request;
import com.melnero.live.a.b.Response;
import com.melnero.live.d.UrlUtil;
import com.melnero.live.ui.screen.RequestFragment;
import com.melnero.live.ui.widget.NoScrollGridView;
import com.melnero.live.ui.widget.dzhrefresh.BaseRefreshView;
import com.melnero.live.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.melnero.live.ui.widget.dzhrefresh.OnHeaderRefreshListener;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.LiveVideoInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IlvbRoomListOtherFragment extends RequestFragment {
    LoadAndRefreshView mRefreshView;
    private final static String TAG = "ilvb";
    private int mType; //1: attention
    private String mUrl;
    private String mName;
    /**
     * Holds every applied page in order. Each adapter built in getRoomGridView is given this same
     * list.
     */
    private List<LiveVideoInfo> mRoomList = new ArrayList<>();
    private LiveVideoInfoAdapter mLiveVideoAdapter;
    private RadioGroup mRadioGroup;
    private FrameLayout mListFrameLayout;
    private View mAttentionNoneLayout;
    private View mListNoneLayout;
    private static final int REQUEST_ROOM_LIST = 0;
    private GetRequest mLiveListRequest;
    /**
     * Counts the pages applied since the last reset, which is also the page number the next
     * response must carry. Reset to 0 by every refresh.
     */
    int mCurrentPage = 0;
    /**
     * Next-page URL returned by the last applied page. Empty or null hides the "more" view and
     * stops loadMoreData.
     */
    String mNextPageUrl = "";
    private View mMoreView;
    private boolean onResume;
    boolean isHidden;
    /**
     * Maps a list URL to the time in milliseconds when its page 0 was last applied. sendToRefresh
     * reads it to throttle reloads.
     */
    private HashMap<String, Object> mDelayRefreshMap = new HashMap<>();
    /**
     * Tells the five-second fallback whether a response has already ended the refresh.
     */
    boolean mComplete = false;
    /**
     * True only after a pull-to-refresh. The refresh header is completed only when this is set.
     */
    private boolean isManuallyFresh = false;
    /**
     * Armed by a header pull with a 5000 ms delay. If no response has set mComplete by then, it
     * ends the header with status 2, the same code netException and handleTimeout pass.
     */
    Runnable mDelayFreshComplete = new Runnable() {

        @Override
        public void run() {
            if (!mComplete) {
                if (mRefreshView != null) {
                    mComplete = false;
                    mRefreshView.onRefreshComplete(false, 2);
                }
                mComplete = true;
            }
        }
    };

    /**
     * Stores the arguments in a Bundle so onCreate can read them back when the fragment is
     * recreated.
     */
    public static IlvbRoomListOtherFragment newInstance(int type, String url, String name) {
        IlvbRoomListOtherFragment fragment = new IlvbRoomListOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mUrl = getArguments().getString("url");
            mName = getArguments().getString("name");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads at creation only if the fragment is already visible. A hidden fragment waits for
        // onFragmentChanged or show().
        if (!isHidden() && getUserVisibleHint() && isShow) {
            sendToRefresh(false, false);
        }
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        isHidden = hidden;
        if (!hidden) {
            // onResume is true only while super.onResume() runs. A change reported during that
            // call therefore uses the five-minute throttle, while any other unhide reloads at
            // once.
            sendToRefresh(false, onResume);
        }
    }

    /**
     * Sends nothing if a REQUEST_ROOM_LIST message is already queued, so triggers arriving in
     * quick succession collapse into one request.
     */
    private void sendToRefresh(boolean isPullToRefresh, boolean isClick) {
        if (!mHandler.hasMessages(REQUEST_ROOM_LIST)) {
            Message msg = new Message();
            msg.what = REQUEST_ROOM_LIST;
            msg.obj = mUrl;
            long lastRefreshTime = 0;
            // With no entry for mUrl the time stays 0, so the age check below passes and the first
            // load always goes out.
            if (mDelayRefreshMap.containsKey(mUrl)) {
                lastRefreshTime = (Long) mDelayRefreshMap.get(mUrl);
            }
            // Pull-to-refresh sends at once. Other loads wait 300 ms. Example with isClick true: a
            // page 0 applied 120000 ms ago fails the 300000 ms check and nothing is sent, while
            // one applied 360000 ms ago reloads from page 0.
            if (isPullToRefresh) {
                mCurrentPage = 0;
                msg.arg1 = mCurrentPage;
                mHandler.sendMessage(msg);
                isManuallyFresh = true;
            } else if (System.currentTimeMillis() - lastRefreshTime > 300000 || !isClick) {
                // reload only when the last refresh is older than five minutes, unless not clicked
                isManuallyFresh = false;
                mCurrentPage = 0;
                msg.arg1 = mCurrentPage;
                mHandler.sendMessageDelayed(msg, 300);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        isManuallyFresh = false;
        sendToRefresh(false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ilvb_room_list_child_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        onResume = true;
        super.onResume();
        onResume = false;
    }

    @Override
    public void refresh() {
        sendToRefresh(true, false);
    }

    @Override
    public void loadMoreData() {
        // mMoreView is assigned only when a grid is built. Loading is requested only while that
        // view is shown, with the current page number and the stored next URL.
        if (!TextUtils.isEmpty(mNextPageUrl)) {
            if( mMoreView.getVisibility() == View.VISIBLE) {
                Message msg = new Message();
                msg.what = REQUEST_ROOM_LIST;
                msg.arg1 = mCurrentPage;
                msg.obj = mNextPageUrl;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * msg.obj carries the URL and msg.arg1 the page number. The callback returns false, so
     * Handler's own handleMessage also runs.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ROOM_LIST:
                    String brokerUrl = (String) msg.obj;
                    sendLiveRoomList(brokerUrl, msg.arg1);
                    break;
            }
            return false;
        }
    });

    private void initView(View view) {
        mRefreshView = (LoadAndRefreshView) view.findViewById(R.id.roomlist_refresh_id);
        mRefreshView.setRefreshEnabled(true, false);
        mRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                if (mRefreshView != null) {
                    mComplete = false;
                    mRefreshView.postDelayed(mDelayFreshComplete, 5000);
                }
                refresh();
            }
        });
        mListFrameLayout = (FrameLayout) view.findViewById(R.id.ilvb_list_frame);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.room_radiogroup);
        mRadioGroup.setVisibility(View.GONE);
        mAttentionNoneLayout = view.findViewById(R.id.attention_none_layout);
        mListNoneLayout = view.findViewById(R.id.list_none_img);
        // Shows the type-1 placeholder or the generic one until the first page arrives.
        if (mType == 1) {
            mAttentionNoneLayout.setVisibility(View.VISIBLE);
            mListNoneLayout.setVisibility(View.GONE);
        } else {
            mAttentionNoneLayout.setVisibility(View.GONE);
            mListNoneLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTab() {

        // The grid is removed and built again on every call, so each response creates a new
        // adapter over the whole mRoomList.
        mListFrameLayout.removeAllViews();
        if (mRoomList == null || mRoomList.size() == 0) {
            if (mType == 1) {
                mAttentionNoneLayout.setVisibility(View.VISIBLE);
                mListNoneLayout.setVisibility(View.GONE);
            } else {
                mAttentionNoneLayout.setVisibility(View.GONE);
                mListNoneLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mAttentionNoneLayout.setVisibility(View.GONE);
            mListNoneLayout.setVisibility(View.GONE);
            mListFrameLayout.addView(getRoomGridView(mRoomList));
        }
    }

    private View getRoomGridView(List<LiveVideoInfo> roomList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.ilvb_room_list_tab_item, null, false);
        mLiveVideoAdapter = new LiveVideoInfoAdapter(getContext(), R.layout.ilvb_live_room_item, roomList, true);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.room_gridview);
        gridView.setAdapter(mLiveVideoAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveVideoInfo videoInfo = (LiveVideoInfo) parent.getAdapter().getItem(position);
                // The room id must be decimal text, since Integer.parseInt throws on anything
                // else.
                int roomNum = Integer.parseInt(videoInfo.getRoomId());
                String hostId = videoInfo.getOwnerAccount();

                String roomImg = videoInfo.getRoomImg();
                String groupId = videoInfo.getTLSIMId();
                String shareUrl = videoInfo.getRoomShareUrl();
                int pv = videoInfo.getPV();
                Log.d(TAG, "IlvbRoomListOtherFragment you click item " + position + " roomid " + roomNum + " groupId="+groupId);

                Intent intent = new Intent(getActivity(), AvGuestPrepare.class)
                        .putExtra("roomnum", roomNum)
                        .putExtra("selfIdentifier", hostId)
                        .putExtra("roomimage", roomImg)
                        .putExtra("roomshareurl", shareUrl)
                        .putExtra("roompv", pv)
                        .putExtra("groupid", groupId)
                        .putExtra("requestSrc", "disc");
                startActivity(intent);
            }
        });
        mMoreView = view.findViewById(R.id.ilvb_list_more);
        // The "more" view appears only while a next-page URL is known. A tap queues the same
        // message loadMoreData sends.
        if (!TextUtils.isEmpty(mNextPageUrl)) {
            mMoreView.setVisibility(View.VISIBLE);
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = REQUEST_ROOM_LIST;
                    msg.arg1 = mCurrentPage;
                    msg.obj = mNextPageUrl;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            mMoreView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 获取直播间列表
     */
    final void sendLiveRoomList(String url, int currentPage) {
        Log.e(TAG, "IlvbRoomListOtherFragment:sendLiveRoomList() mType=" + mType);
        // Only the second element of the returned array is used as the request parameter, so
        // UrlUtil.appendParams must return at least two entries.
        String[] groupStockArray = UrlUtil.appendParams(url, "");

        String groupStocks = groupStockArray[1];

        // Replacing mLiveListRequest means handleResponse accepts only the newest request, and
        // answers to earlier ones fail its identity check.
        mLiveListRequest = new GetRequest();
        mLiveListRequest.setUrl(groupStocks);
        // The page number is attached to the request and read back through request.getExtra() in
        // handleResponse.
        mLiveListRequest.setExtra(Integer.valueOf(currentPage));
        registRequestListener(mLiveListRequest);
        sendRequest(mLiveListRequest);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Responses that arrive while the fragment is hidden or detached are dropped and the list
        // is left as it was.
        if (isHidden)
            return;
        if (!isAdded()) return ;
        if (request == mLiveListRequest) {
            BodyResponse resp = (BodyResponse) response;
            // The body is decoded with the platform default charset.
            String strLiveList = new String(resp.getBody());
            // An empty body returns before mComplete is set, so a pending five-second fallback
            // still ends a pull refresh.
            if (TextUtils.isEmpty(strLiveList)) {
                Log.e(TAG, "IlvbRoomListOtherFragment response's length is 0");
                return;
            }
            // Reads back the page number stored by sendLiveRoomList.
            int currentPage = (Integer) request.getExtra();
            List<LiveVideoInfo> roomList = new ArrayList<>();
            // decode fills roomList and returns the next-page URL.
            String nextUrl = LiveVideoInfo.decode(strLiveList, roomList);
            // A page is applied only when its number equals mCurrentPage, so a stale or repeated
            // response is ignored. Example: after page 0 arrives mCurrentPage becomes 1; a late
            // second page-0 response then fails the check. An empty page 0 that decoded still
            // applies, so a refresh that finds no rooms empties the list.
            if (roomList != null && (roomList.size() > 0 || (mCurrentPage == 0 && nextUrl != null))
                    && mCurrentPage == currentPage) {
                // Page 0 replaces the list and stamps the time that sendToRefresh uses for its
                // throttle.
                if(mCurrentPage == 0) {
                    mRoomList.clear();
                    mDelayRefreshMap.put(mUrl, System.currentTimeMillis());
                }
                mCurrentPage++;
                mRoomList.addAll(roomList);
                // An empty later page leaves mNextPageUrl unchanged.
                mNextPageUrl = nextUrl;
            }
            // Status 1 ends the header only for pull refreshes. Automatic loads never show it.
            if (mRefreshView != null && isManuallyFresh) {
                mRefreshView.onRefreshComplete(false, 1);
            }
            mComplete = true;
            // Runs even when the page was ignored, so the grid is rebuilt from the unchanged list.
            refreshTab();
        }
    }

    @Override
    public void netException(Request request, Exception ex) {
        // A failed request leaves the list and paging state unchanged. Only a pull refresh is
        // ended, with status 2.
        if (mRefreshView != null && isManuallyFresh) {
            mRefreshView.onRefreshComplete(false, 2);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // Ends a timed-out pull refresh with status 2, the same way as a network error.
        if (mRefreshView != null && isManuallyFresh) {
            mRefreshView.onRefreshComplete(false, 2);
        }
    }
}
