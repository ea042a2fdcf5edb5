/*
 * Drives the live room list screens through AppConsole and checks what they show, which rooms they
 * open and which Statistics counters they raise, against the local server's JSON data. Each test
 * either opens MainScreen with its IlvbRoomListMainFragment or hosts one list fragment in a bare
 * activity. It then settles, so server replies and screen changes arrive before it asserts. The
 * server and its data are static and shared by all tests, so a test that edits the data restores
 * it in a finally block.
 */
package com.tencent.avsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnero.live.Fixture;
import com.melnero.live.R;
import com.melnero.live.a.b.BodyResponse;
import com.melnero.live.a.b.Request;
import com.melnero.live.d.Statistics;
import com.melnero.live.ui.a.LeftMenuManager;
import com.melnero.live.ui.screen.MainScreen;
import com.melnero.live.ui.screen.stock.SettingThirdScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import stub.AppConsole;

public class RoomListTest extends Fixture {
    /**
     * Assertions expect server addresses with this base; for example, {server}/wap in the data is
     * expected back as SERVER/wap. So it has to match the port of the app's server url.
     */
    private static final String SERVER = "http://127.0.0.1:18765";

    /**
     * Waits until the left menu exists before starting MainScreen, so the screen is built with a
     * menu. findFragmentById gives null, or the cast throws, if main_container holds no
     * IlvbRoomListMainFragment.
     */
    private IlvbRoomListMainFragment openMain() throws Exception {
        LeftMenuManager.getInstance().load(() -> { });
        waitFor(() -> LeftMenuManager.getInstance().getLeftMenu() != null);
        MainScreen screen = (MainScreen) AppConsole.start(new Intent(RuntimeEnvironment.getApplication(), MainScreen.class));
        AppConsole.settle();
        return (IlvbRoomListMainFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Starts another SettingThirdScreen as a bare FragmentActivity for each fragment. The newest
     * screen is on top, and that is the screen AppConsole.shows and tap search.
     */
    private <T extends android.support.v4.app.Fragment> T host(T fragment) throws Exception {
        FragmentActivity host = (FragmentActivity) AppConsole.start(new Intent(RuntimeEnvironment.getApplication(), SettingThirdScreen.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() is asynchronous, so without this settle getView() would still be null.
        AppConsole.settle();
        return fragment;
    }

    /**
     * Counts adapter items, not laid-out grid children. Throws NullPointerException if the page
     * has no room_gridview.
     */
    private static int rows(View page) {
        return ((GridView) page.findViewById(R.id.room_gridview)).getAdapter().getCount();
    }

    private static IlvbRoomListMainFragment.PageAdapter pages(IlvbRoomListMainFragment main) {
        return (IlvbRoomListMainFragment.PageAdapter) ((android.support.v4.view.ViewPager) main.getView()
                .findViewById(R.id.room_pager)).getAdapter();
    }

    @Test
    public void mainScreenShowsMenuTabsAndRecordsThePageShown() throws Exception {
        // Baselines are read before opening, so only the one count each page view adds is
        // asserted.
        int all = Statistics.count(1421);
        int latest = Statistics.count(1422);
        IlvbRoomListMainFragment main = openMain();
        assertTrue(AppConsole.shows("全部") && AppConsole.shows("最新") && AppConsole.shows("关注"));
        assertTrue(pages(main).getCurrentFrament() instanceof IlvbRoomListAllFragment);
        assertEquals(all + 1, Statistics.count(1421));
        AppConsole.tap("最新");
        AppConsole.settle();
        assertTrue(pages(main).getCurrentFrament() instanceof IlvbRoomListOtherFragment);
        assertEquals(latest + 1, Statistics.count(1422));
        assertTrue(AppConsole.shows("新人报到"));
        assertTrue(AppConsole.shows("ilvb_list_more"));
        // Loading the next page brings 5 items and hides the more button.
        AppConsole.tap("查看更多");
        AppConsole.settle();
        assertEquals(5, rows(pages(main).getCurrentFrament().getView()));
        assertFalse(AppConsole.shows("ilvb_list_more"));
        // Pager index 2 is the third tab. It must show its own empty layout, not the generic empty
        // image.
        main.setSubFragmentIndex(2, 0);
        AppConsole.settle();
        assertTrue(AppConsole.shows("attention_none_layout"));
        assertFalse(AppConsole.shows("list_none_img"));
    }

    @Test
    public void liveState2ShowsTheWapPageAndRefreshFollowsTheMenu() throws Exception {
        // This is the server's live data, so puts change its next replies. The finally block
        // restores the values the other tests expect.
        JSONObject menu = AppConsole.server().data().getJSONObject("menu");
        try {
            menu.put("liveState", 2).put("liveWapPage", JSONObject.NULL);
            IlvbRoomListMainFragment main = openMain();
            assertFalse(AppConsole.shows("room_list_layout") || AppConsole.shows("room_webview"));
            menu.put("liveWapPage", "{server}/wap");
            int loads = Statistics.count(1420);
            // refresh is passed as load's callback, so the fragment re-reads the menu only once
            // the edited one has arrived.
            LeftMenuManager.getInstance().load(main::refresh);
            AppConsole.settle();
            assertTrue(AppConsole.shows("room_webview") && !AppConsole.shows("room_list_layout"));
            assertEquals(SERVER + "/wap", shadowOf((android.webkit.WebView) AppConsole.find("room_webview")).getLastLoadedUrl());
            assertEquals(loads + 1, Statistics.count(1420));
            menu.put("liveState", 1);
            LeftMenuManager.getInstance().load(main::refresh);
            AppConsole.settle();
            assertTrue(AppConsole.shows("room_list_layout") && !AppConsole.shows("room_webview"));
            assertTrue(AppConsole.shows("午间股市直播"));
        } finally {
            menu.put("liveState", 1).put("liveWapPage", "{server}/wap");
        }
    }

    @Test
    public void allPageChecksTab0AppendsMorePagesAndReloadsAnotherTab() throws Exception {
        IlvbRoomListMainFragment main = openMain();
        View page = pages(main).getCurrentFrament().getView();
        // Three type tabs with the first checked. Its grid grows from 4 to 6 rooms after one more
        // page.
        RadioGroup tabs = page.findViewById(R.id.room_radiogroup);
        assertEquals(3, tabs.getChildCount());
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        assertEquals(4, rows(page));
        AppConsole.tap("查看更多");
        AppConsole.settle();
        assertEquals(6, rows(page));
        assertFalse(AppConsole.shows("ilvb_list_more"));
        AppConsole.tap("财经");
        AppConsole.settle();
        // Each tab gets its own child in ilvb_list_frame. The second tab's child holds 2 rooms,
        // while the first tab's rooms are no longer shown.
        assertEquals(2, ((GridView) ((android.view.ViewGroup) page.findViewById(R.id.ilvb_list_frame)).getChildAt(1)
                .findViewById(R.id.room_gridview)).getAdapter().getCount());
        assertFalse(AppConsole.shows("周末唱歌"));
    }

    @Test
    public void tappingARoomOnEitherPageOpensGuestPrepareWithItsExtras() throws Exception {
        openMain();
        AppConsole.tap("基金入门");
        // Read before any settle, because settle starts each queued activity and so would empty
        // this queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AvGuestPrepare.class.getName(), intent.getComponent().getClassName());
        // All extras are room 10004's values from the served list.
        assertEquals(10004, intent.getIntExtra("roomnum", 0));
        assertEquals("13800000004", intent.getStringExtra("selfIdentifier"));
        assertEquals(SERVER + "/img/10004.jpg", intent.getStringExtra("roomimage"));
        assertEquals(SERVER + "/share/10004", intent.getStringExtra("roomshareurl"));
        assertEquals(77, intent.getIntExtra("roompv", 0));
        assertEquals("group10004", intent.getStringExtra("groupid"));
        assertEquals("disc", intent.getStringExtra("requestSrc"));
        AppConsole.tap("最新");
        AppConsole.settle();
        AppConsole.tap("读书会");
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(10009, intent.getIntExtra("roomnum", 0));
        assertEquals("group10009", intent.getStringExtra("groupid"));
    }

    @Test
    public void oneTypeLoadsWithoutTabsNoTypeShowsEmptyAndErrKeepsTheTabs() throws Exception {
        // With one type, the tab bar and empty image are hidden and that type's 2 rooms are listed
        // directly. With no types, the empty image shows.
        IlvbRoomListAllFragment one = host(IlvbRoomListAllFragment.newInstance(3, SERVER + "/types?group=one", "财经"));
        assertEquals(View.GONE, one.getView().findViewById(R.id.room_radiogroup).getVisibility());
        assertEquals(View.GONE, one.getView().findViewById(R.id.list_none_img).getVisibility());
        assertEquals(2, rows(one.getView()));
        IlvbRoomListAllFragment none = host(IlvbRoomListAllFragment.newInstance(3, SERVER + "/types?group=none", ""));
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.list_none_img).getVisibility());
        IlvbRoomListAllFragment all = host(IlvbRoomListAllFragment.newInstance(3, SERVER + "/types?group=all", ""));
        JSONObject types = AppConsole.server().data().getJSONObject("types");
        // Without the all group the refresh fails, and the 3 tabs and 4 rooms loaded before must
        // stay.
        JSONArray kept = (JSONArray) types.remove("all");
        try {
            all.refresh();
            AppConsole.settle();
            assertEquals(3, ((RadioGroup) all.getView().findViewById(R.id.room_radiogroup)).getChildCount());
            assertEquals(4, rows(((android.view.ViewGroup) all.getView().findViewById(R.id.ilvb_list_frame)).getChildAt(0)));
        } finally {
            types.put("all", kept);
        }
    }

    @Test
    public void pullReloadsAndTheHeaderEndsDoneOrFailsAfterFiveSecondsWithoutReply() throws Exception {
        IlvbRoomListAllFragment all = host(IlvbRoomListAllFragment.newInstance(3, SERVER + "/types?group=all", ""));
        View refresh = all.getView().findViewById(R.id.roomlist_refresh_id);
        TextView header = (TextView) ((android.view.ViewGroup) refresh).getChildAt(0);
        AppConsole.pull(refresh);
        assertEquals("正在刷新...", header.getText().toString());
        waitFor(() -> header.getText().toString().equals("刷新完成"));
        assertEquals("刷新完成", header.getText().toString());
        // Port 0 binds a free port. The socket never accepts or answers, so the request hangs
        // until the fragment gives up.
        try (ServerSocket silent = new ServerSocket(0)) {
            IlvbRoomListAllFragment slow = host(IlvbRoomListAllFragment.newInstance(3,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/types", ""));
            View slowRefresh = slow.getView().findViewById(R.id.roomlist_refresh_id);
            AppConsole.pull(slowRefresh);
            // Main looper time moves only through idleFor. At 4900 ms the header is still
            // refreshing; at 5100 ms in all, the 5 s limit has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertEquals("正在刷新...", ((TextView) ((android.view.ViewGroup) slowRefresh).getChildAt(0)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("刷新失败", ((TextView) ((android.view.ViewGroup) slowRefresh).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void aRepeatedPageOrAnEmptyReplyChangesNothing() throws Exception {
        IlvbRoomListOtherFragment latest = host(IlvbRoomListOtherFragment.newInstance(2, SERVER + "/rooms?type=new", "最新"));
        assertEquals(4, rows(latest.getView()));
        // Takes the fragment's mLiveListRequest through the inherited get, so a reply can be
        // handed to handleResponse directly.
        Request request = (Request) get(latest, "mLiveListRequest");
        // With extra 0 the first page's body arrives again. Rows stay at 4 and mCurrentPage at 1,
        // so the repeat is not appended.
        request.setExtra(Integer.valueOf(0));
        try (InputStream in = new URL(SERVER + "/rooms?type=new").openStream()) {
            latest.handleResponse(request, new BodyResponse(in.readAllBytes()));
        }
        assertEquals(4, rows(latest.getView()));
        assertEquals(1, latest.mCurrentPage);
        latest.handleResponse(request, new BodyResponse(new byte[0]));
        assertEquals(4, rows(latest.getView()));
    }

    @Test
    public void aRefreshThatFindsNoRoomsEmptiesTheListAndTheTab() throws Exception {
        // follow is hosted first, so its checks below read its views directly rather than through
        // AppConsole, which sees the all fragment's screen.
        IlvbRoomListOtherFragment follow = host(IlvbRoomListOtherFragment.newInstance(1, SERVER + "/rooms?type=new", "关注"));
        IlvbRoomListAllFragment all = host(IlvbRoomListAllFragment.newInstance(3, SERVER + "/types?group=all", ""));
        all.check(1);
        AppConsole.settle();
        android.view.ViewGroup frame = all.getView().findViewById(R.id.ilvb_list_frame);
        assertEquals(2, rows(frame.getChildAt(1)));
        JSONObject rooms = AppConsole.server().data().getJSONObject("rooms");
        JSONArray news = (JSONArray) rooms.remove("new");
        JSONArray finance = (JSONArray) rooms.remove("finance");
        rooms.put("new", new JSONArray()).put("finance", new JSONArray());
        try {
            follow.refresh();
            // Switching to tab 0 and back makes tab 1 load again from the now empty finance list.
            all.check(0);
            AppConsole.settle();
            all.check(1);
            AppConsole.settle();
            assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.attention_none_layout).getVisibility());
            assertEquals(0, ((android.view.ViewGroup) follow.getView().findViewById(R.id.ilvb_list_frame)).getChildCount());
            assertEquals(0, rows(frame.getChildAt(1)));
        } finally {
            rooms.put("new", news).put("finance", finance);
        }
    }
}
