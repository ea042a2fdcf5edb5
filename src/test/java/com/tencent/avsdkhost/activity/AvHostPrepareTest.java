/*
 * Opens AvHostPrepare under chosen network types and login states and checks where it leads. The
 * outcomes are a room created on the server with AvHostActivity opened, a mobile network dialog, a
 * login prompt, error toasts, or a create failure and an entry timeout. Each open starts a new
 * screen through AppConsole, and settle lets server replies and started screens through before the
 * assertions.
 */
package com.tencent.avsdkhost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melnero.live.DzhApplication;
import com.melnero.live.Fixture;
import com.melnero.live.TokenManager;
import com.melnero.live.ui.screen.stock.ShibaLoginScreen;
import com.melnero.live.UserProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.AppConsole;

public class AvHostPrepareTest extends Fixture {

    /**
     * Sets the active network, connected Wi-Fi or mobile, before starting the screen, so the
     * network is in place when the screen is created.
     */
    private static AvHostPrepare open(boolean wifi) throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        return (AvHostPrepare) AppConsole.start(new Intent(RuntimeEnvironment.getApplication(), AvHostPrepare.class));
    }

    @Test
    public void createsARoomOnTheServerAndOpensAvHostActivity() throws Exception {
        loginWithToken();
        AvHostPrepare prepare = open(true);
        AppConsole.settle();
        assertTrue(prepare.isFinishing());
        // settle has already started AvHostActivity and put it on top. Its group id is group
        // followed by the room number.
        Intent room = AppConsole.top().getIntent();
        assertEquals(AvHostActivity.class, AppConsole.top().getClass());
        int roomId = room.getIntExtra("roomnum", 0);
        assertEquals("zhangsan", room.getStringExtra("selfIdentifier"));
        assertEquals("group" + roomId, room.getStringExtra("groupid"));
        assertTrue(AppConsole.server().isOpen(roomId));
    }

    @Test
    public void onMobileTheDialogContinuesOrLeavesAndLeavingStopsTheRoom() throws Exception {
        loginWithToken();
        open(false);
        AppConsole.settle();
        // find compares whole texts, so title and message must appear as this one string, line
        // break included.
        assertTrue(AppConsole.shows("提示\n您正在使用手机网络,是否继续观看视频"));
        AppConsole.tap("继续观看");
        AppConsole.settle();
        assertEquals(AvHostActivity.class, AppConsole.top().getClass());

        AvHostPrepare prepare = open(false);
        AppConsole.settle();
        // After settle the room exists, so leaving through 暂停观看 must destroy the screen and close
        // that room on the server.
        int roomId = prepare.mRoomId;
        assertTrue(AppConsole.server().isOpen(roomId));
        AppConsole.tap("暂停观看");
        AppConsole.settle();
        assertTrue(prepare.isDestroyed());
        assertFalse(AppConsole.server().isOpen(roomId));
    }

    @Test
    public void notLoggedInAsksToLogIn() throws Exception {
        loginWithToken();
        set(UserProfile.class, UserProfile.getInstance(), "mLoggedIn", false);
        AvHostPrepare prepare = open(true);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("提示", dialog.getTitle());
        AppConsole.tap("登录");
        // Only idle, not settle: settle would start the login screen and take it off the
        // started-activity queue read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShibaLoginScreen.class.getName(), login.getComponent().getClassName());
        assertEquals("FROM_STOCK", login.getStringExtra("REGISTER_FROM_TYPE"));
        assertTrue(prepare.isFinishing());
        AvHostPrepare again = open(true);
        AppConsole.tap("退出");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutUserOrTokenTheErrorShowsAndTheScreenCloses() throws Exception {
        // With no login, the screen finishes during start with the account toast. Logging in
        // without a token gives the token toast.
        assertTrue(open(true).isFinishing());
        assertEquals("帐号为空,请退出重试！", ShadowToast.getTextOfLatestToast());
        com.melnero.live.LoginManager.getInstance().login("zhangsan", "123456");
        waitFor(() -> com.melnero.live.LoginManager.getInstance().isLoginSuccess());
        assertTrue(open(true).isFinishing());
        assertEquals("token为空,请退出重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCreateIsLoggedAndNoReplyIn30sTimesOut() throws Exception {
        loginWithToken();
        String token = TokenManager.getInstance().getToken();
        set(TokenManager.class, TokenManager.getInstance(), "mToken", "unknown");
        AvHostPrepare refused = open(true);
        AppConsole.settle();
        assertTrue(ShadowLog.getLogsForTag("ilvb").stream().anyMatch(item -> item.msg.startsWith("RoomControl createRoom failed")));
        assertEquals(0, refused.mRoomId);

        set(TokenManager.class, TokenManager.getInstance(), "mToken", token);
        AvHostPrepare prepare = open(true);
        waitFor(() -> prepare.mRoomId != 0);
        // After 150 ms of main looper time the context is stopped, so room entry is not completed.
        // The following 30 s then reach the entry timeout toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        DzhApplication.getInstance().getQavsdkControl().stopContext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("进入房间超时!", ShadowToast.getTextOfLatestToast());
    }
}
