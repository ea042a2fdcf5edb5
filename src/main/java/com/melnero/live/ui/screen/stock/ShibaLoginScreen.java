/*
 * Runs the login entry screen. Each button either opens the ShibaDzhLoginScreen activity or starts
 * a WeChatLogin helper. LoginManager reports the result back through loginStatusChange. On
 * success, the screen asks the InitScreen held in the static screenRef to open the main screen,
 * then finishes or waits for a token. A second back press within 2500 ms finishes that InitScreen,
 * this screen and the app. screenRef is filled by setInitScreen and set back to null once used, so
 * the InitScreen is acted on at most once per call to setInitScreen.
 */
package com.melnero.live.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnero.live.DzhApplication;
import com.melnero.live.LoginManager;
import com.melnero.live.LoginStatus;
import com.melnero.live.LoginStatusListener;
import com.melnero.live.R;
import com.melnero.live.TokenManager;
import com.melnero.live.d.Statistics;
import com.melnero.live.ui.screen.BaseActivity;
import com.melnero.live.ui.screen.InitScreen;

import java.lang.ref.WeakReference;

/**
 * Entry screen that offers two login routes. It implements LoginStatusListener to get
 * loginStatusChange callbacks while it is registered between init and onDestroy.
 */
public class ShibaLoginScreen extends BaseActivity implements View.OnClickListener,LoginStatusListener{
    private WeChatLogin loginHelper;
    /**
     * Being static, it outlives the instance. The WeakReference does not keep the InitScreen from
     * being collected, so get() can return null.
     */
    public static WeakReference<InitScreen> screenRef = null;
    /**
     * It starts at 0, so the first back press always gives a gap above 2500 ms and only shows the
     * toast.
     */
    private long lastBackPressTime;//上次点击返回键的时间
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.shiba_login_layout);
        findViewById(R.id.dzhLogin).setOnClickListener(this);
        findViewById(R.id.weixingLogin).setOnClickListener(this);
        // Registers for login status callbacks. It is paired with the removeListener(this) call in
        // onDestroy.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onFinish() {

    }
    public static void setInitScreen(InitScreen screen) {
        screenRef = new WeakReference<>(screen);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }
    @Override
    public void loginStatusChange(LoginStatus loginStatusChanger) {
        // Other statuses are ignored, and the LoginManager getters are read only once login has
        // ended.
        if(loginStatusChanger == LoginStatus.END_LOGIN){
            if(LoginManager.getInstance().isLoginSuccess()){
                showShortToast("登陆成功!");
                // The reference is null if setInitScreen was never called or the reference was
                // already used. get() is null if the InitScreen was collected, and in both cases
                // openMainScreen is skipped.
                if (screenRef != null && screenRef.get() != null) {
                    screenRef.get().openMainScreen();
                    // Clearing and nulling the reference stops a later callback or back press from
                    // acting on the same InitScreen again.
                    screenRef.clear();
                    screenRef = null;
                }
                // When the token is empty, the screen stays open and hands a LoginScreenCloser to
                // TokenManager.fetchToken instead of closing.
                if(TextUtils.isEmpty(LoginManager.getInstance().getToken())){
                    TokenManager.getInstance().fetchToken(new LoginScreenCloser(this));
                }else{
                    finish();
                }
                // 登录成功
            }else if( LoginManager.getInstance().getResultCode() == 1){
                String user = LoginManager.getInstance().getUser();
                String pass = LoginManager.getInstance().getPassword();
                if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)){
                    showShortToast(R.string.yhmhmmcw);
                }
            }else{
                String user = LoginManager.getInstance().getUser();
                String pass = LoginManager.getInstance().getPassword();
                if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)){
                    showShortToast(R.string.dlsb);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
            long nowTime = System.currentTimeMillis();
            // Example: a press at 10000 ms stores 10000 and toasts. A press at 11500 ms gives a
            // gap of 1500, which is at most 2500, so the app exits. A press at 13000 ms would
            // instead toast again.
            if (nowTime - lastBackPressTime > 2500) {
                lastBackPressTime = nowTime;
                showShortToast("你未登录,再按一次将退出视吧");
            } else {
                // 两次点击时间不超过2500ms
                try {
                    // The InitScreen is finished first, then this screen through
                    // super.onBackPressed, then the whole app through exitApp.
                    if (screenRef != null && screenRef.get() != null) {
                        screenRef.get().finish();
                        screenRef.clear();
                        screenRef = null;
                    }
                    super.onBackPressed();
                    DzhApplication.getInstance().exitApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dzhLogin:
                Intent intent = new Intent();
                intent.setClass(this,ShibaDzhLoginScreen.class);
                startActivity(intent);
                break;
            case R.id.weixingLogin:
                Statistics.record("",1378);
                // The helper is created on the first WeChat click and reused by later clicks.
                if(loginHelper == null){
                    loginHelper = new WeChatLogin();
                }
                loginHelper.login( this );
                break;
            default:
                break;
        }
    }
}
