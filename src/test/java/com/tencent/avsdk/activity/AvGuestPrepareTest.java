/*
 * Robolectric tests of AvGuestPrepare, the screen that starts the AV context and enters a room
 * before handing over to AvGuestActivity. room builds the entry intent with its seven extras,
 * control reaches the app's QavsdkControl, and logged searches the ilvb log. The tests cover the
 * normal handoff, an already started context, a missing login or token, start and enter errors,
 * the 30 s entry timeout, no network, closing while loading, and Util's network types.
 */
package com.tencent.avsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melnero.live.DzhApplication;
import com.melnero.live.Fixture;
import com.melnero.live.R;
import com.tencent.avsdk.UserilvbManager;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.AppConsole;

public class AvGuestPrepareTest extends Fixture {

    private static Intent room(int roomId) {
        return new Intent(RuntimeEnvironment.getApplication(), AvGuestPrepare.class).putExtra("roomnum", roomId)
                .putExtra("selfIdentifier", "13800000004").putExtra("roomimage", "img").putExtra("roomshareurl", "share")
                .putExtra("roompv", 77).putExtra("groupid", "group10004").putExtra("requestSrc", "disc");
    }

    private static QavsdkControl control() {
        return DzhApplication.getInstance().getQavsdkControl();
    }

    /**
     * True when any ilvb log line contains the text; lines logged earlier in the same test count
     * too.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("ilvb").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Makes the active network a connected one of the given type and mobile subtype.
     */
    private static void network(int type, int subtype) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void entersTheRoomAndHandsItsExtrasToAvGuestActivity() throws Exception {
        loginWithToken();
        Activity prepare = AppConsole.start(room(10004));
        AppConsole.settle();
        // Once entry completes, the prepare screen finishes and each extra reaches AvGuestActivity
        // unchanged.
        assertTrue(prepare.isFinishing());
        Intent room = AppConsole.top().getIntent();
        assertEquals(AvGuestActivity.class, AppConsole.top().getClass());
        assertEquals(10004, room.getIntExtra("roomnum", 0));
        assertEquals("13800000004", room.getStringExtra("selfIdentifier"));
        assertEquals("img", room.getStringExtra("roomimage"));
        assertEquals("share", room.getStringExtra("roomshareurl"));
        assertEquals(77, room.getIntExtra("roompv", 0));
        assertEquals("group10004", room.getStringExtra("groupid"));
        assertEquals("disc", room.getStringExtra("requestSrc"));
        assertTrue(control().hasAVContext());
    }

    @Test
    public void aStartedContextIsRestartedOrKeptForSoundOnly() throws Exception {
        loginWithToken();
        control().startContext("zhangsan", UserilvbManager.getInstance().getToken());
        AppConsole.settle();
        AppConsole.start(room(10004));
        // A context that is already started is stopped as soon as the screen opens; the two settle
        // rounds then let it start again and enter the room.
        assertFalse(control().hasAVContext());
        AppConsole.settle();
        AppConsole.settle();
        assertEquals(AvGuestActivity.class, AppConsole.top().getClass());
        assertTrue(control().hasAVContext());

        // With from_only_sound set, the running context is kept rather than stopped.
        AppConsole.start(room(10005).putExtra("from_only_sound", true));
        assertTrue(control().hasAVContext());
        AppConsole.settle();
        assertEquals(10005, AppConsole.top().getIntent().getIntExtra("roomnum", 0));
    }

    @Test
    public void withoutUserOrTokenTheScreenCloses() throws Exception {
        // With nobody logged in the screen closes; a login without fetching the live token closes
        // it too.
        assertTrue(AppConsole.start(room(10004)).isFinishing());
        com.melnero.live.LoginManager.getInstance().login("zhangsan", "123456");
        waitFor(() -> com.melnero.live.LoginManager.getInstance().isLoginSuccess());
        assertTrue(AppConsole.start(room(10004)).isFinishing());
    }

    @Test
    public void aStartErrorIsLoggedAndTheScreenStays() throws Exception {
        loginWithToken();
        // The context is started here without settling, so the screen's own start fails and is
        // logged with code 1003, while the screen stays open.
        control().startContext("zhangsan", UserilvbManager.getInstance().getToken());
        Activity prepare = AppConsole.start(room(10004));
        assertTrue(logged("AvGuestPrepare startContext mLoginErrorCode   1003"));
        assertFalse(prepare.isFinishing());
    }

    @Test
    public void anEnterErrorToastsAndNoReplyIn30sTimesOut() throws Exception {
        loginWithToken();
        // An entry error for room -1 ends in a toast.
        AppConsole.start(room(-1));
        AppConsole.settle();
        assertEquals("热播进入房间超时,请检查您的网络后再尝试!", ShadowToast.getTextOfLatestToast());

        // The context from the first entry is stopped first; stopping it again 150 ms after the
        // screen opens leaves the entry unanswered, so the timeout toast shows 30 s later.
        control().stopContext();
        AppConsole.start(room(10004));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        control().stopContext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("进入房间超时!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNoRoomIsEntered() throws Exception {
        loginWithToken();
        // With no active network, the screen logs the no-network text, enters no room and stays
        // open.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity prepare = AppConsole.start(room(10004));
        AppConsole.settle();
        assertTrue(logged(prepare.getString(R.string.notify_no_network)));
        assertFalse(prepare.isFinishing());
    }

    @Test
    public void closingWhileLoadingLeavesTheRoomAndUnmutesMusic() throws Exception {
        loginWithToken();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        Activity prepare = AppConsole.start(room(10004));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // During loading, 150 ms in, the music stream is muted.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Closing the loading view unmutes music, exits the room (seen as the close-room
        // broadcast) and destroys the screen.
        AppConsole.tap("loading_close");
        AppConsole.settle();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> QavsdkControl.ACTION_CLOSE_ROOM_COMPLETE.equals(intent.getAction())));
        assertTrue(prepare.isDestroyed());
    }

    @Test
    public void utilTellsTheNetworkType() {
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI, 0);
        // WiFi gives 2, UMTS falls to the 3G default of 3, EDGE gives 2G (4), LTE gives 4G (5),
        // and no network gives 0 and counts as unavailable.
        assertEquals(2, Util.getNetWorkType(context));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(3, Util.getNetWorkType(context));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(4, Util.getNetWorkType(context));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(5, Util.getNetWorkType(context));
        assertTrue(Util.isNetworkAvailable(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, Util.getNetWorkType(context));
        assertFalse(Util.isNetworkAvailable(context));
    }
}
