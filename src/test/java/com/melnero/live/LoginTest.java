/*
 * Robolectric tests of the login flow, driven through AppConsole. launch starts the launcher
 * intent and settles. tryLogin goes on to the account login screen, types the credentials, taps
 * login and returns the newest toast. The tests cover the launcher sending a logged-out user to
 * the login screen, a successful login with its token and profile, the early close when a token
 * already exists, failure toasts, the WeChat button and the double back press that exits.
 */
package com.melnero.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.melnero.live.d.Statistics;
import com.melnero.live.ui.a.LeftMenuManager;
import com.melnero.live.ui.screen.InitScreen;
import com.melnero.live.ui.screen.MainScreen;
import com.melnero.live.ui.screen.stock.ShibaDzhLoginScreen;
import com.melnero.live.ui.screen.stock.ShibaLoginScreen;
import com.tencent.avsdk.UserilvbManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.AppConsole;

public class LoginTest extends Fixture {

    private Activity launch() throws Exception {
        Activity init = AppConsole.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melnero.live"));
        AppConsole.settle();
        return init;
    }

    private String tryLogin(String user, String password) throws Exception {
        launch();
        AppConsole.tap("dzhLogin");
        AppConsole.settle();
        ((android.widget.EditText) AppConsole.find("login_user")).setText(user);
        ((android.widget.EditText) AppConsole.find("login_password")).setText(password);
        // Cleared so that a toast from an earlier attempt can't be returned; null then means this
        // attempt showed none.
        ShadowToast.reset();
        AppConsole.tap("login_button");
        AppConsole.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void launcherLoadsMenuAndOpensLoginForNobody() throws Exception {
        Activity init = launch();
        assertTrue(init instanceof InitScreen);
        assertNotNull(LeftMenuManager.getInstance().getLeftMenu());
        assertTrue(AppConsole.top() instanceof ShibaLoginScreen);
        // The login screen keeps a reference to the launcher screen that opened it; a successful
        // login clears it to null, which is checked below.
        assertSame(init, ShibaLoginScreen.screenRef.get());
        assertTrue(AppConsole.shows("weixingLogin"));
    }

    @Test
    public void accountLoginReachesMainScreenWithToken() throws Exception {
        assertEquals("登陆成功!", tryLogin("zhangsan", "123456"));
        assertTrue(AppConsole.top() instanceof MainScreen);
        assertFalse(LoginManager.getInstance().getToken().isEmpty());
        assertEquals(LoginManager.getInstance().getToken(), UserilvbManager.getInstance().getToken());
        assertEquals("zhangsan", UserilvbManager.getInstance().getUserName());
        assertEquals("张三", UserilvbManager.getInstance().getNickName());
        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertEquals("http://127.0.0.1:18765/img/zhangsan.jpg", UserProfile.getInstance().getHeadUrl());
        assertSame(null, ShibaLoginScreen.screenRef);
    }

    @Test
    public void withATokenTheLoginScreenClosesAtOnce() throws Exception {
        loginWithToken();
        String token = TokenManager.getInstance().getToken();
        // The login screen is opened while a token is already held; a further login makes it
        // finish and leaves the token as it was.
        ShibaLoginScreen login = (ShibaLoginScreen) AppConsole.start(new Intent(RuntimeEnvironment.getApplication(), ShibaLoginScreen.class));
        LoginManager.getInstance().login("zhangsan", "123456");
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(token, TokenManager.getInstance().getToken());
    }

    @Test
    public void wrongPasswordAndOtherFailuresToastOnlyWithCredentials() throws Exception {
        {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yhmhmmcw), tryLogin("zhangsan", "bad"));
            assertTrue(AppConsole.top() instanceof ShibaDzhLoginScreen);
            // Result code 1 comes with the wrong-password toast.
            assertEquals(1, LoginManager.getInstance().getResultCode());
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlsb), tryLogin("nobody", "123456"));
        // An empty password or an empty user name shows no toast and, as the last check shows,
        // leaves nobody logged in.
        assertEquals(null, tryLogin("zhangsan", ""));
        assertEquals(null, tryLogin("", "123456"));
        assertFalse(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void weixinLoginRecordsCountAndSaysWeChatIsMissing() throws Exception {
        // The counter keyed 1378 must grow by one per tap on the WeChat button.
        int before = Statistics.count(1378);
        launch();
        AppConsole.tap("weixingLogin");
        assertEquals(before + 1, Statistics.count(1378));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithin2500msExitsAndSlowlyOnlyWarns() throws Exception {
        Activity init = launch();
        ShibaLoginScreen login = (ShibaLoginScreen) AppConsole.top();
        // Trace: the first press, then a second press 2.6 s later, which is outside the 2500 ms
        // window, so it only warns; the third press comes at once and exits, finishing both
        // screens and killing the process.
        login.onBackPressed();
        Thread.sleep(2600); // the screen reads the wall clock
        login.onBackPressed();
        assertEquals("你未登录,再按一次将退出视吧", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || init.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        login.onBackPressed();
        assertTrue(login.isFinishing() && init.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }
}
