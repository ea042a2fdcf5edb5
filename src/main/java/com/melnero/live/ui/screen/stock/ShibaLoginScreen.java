package com.melnero.live.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnero.live.DzhApplication;
import com.melnero.live.R;
import com.melnero.live.b_2;
import com.melnero.live.c_2;
import com.melnero.live.ui.screen.BaseActivity;
import com.melnero.live.ui.screen.InitScreen;

import java.lang.ref.WeakReference;

/**
 * Entry screen that offers two login routes. It implements b_2 to get loginStatusChange callbacks
 * while it is registered between init and onDestroy.
 */
public class ShibaLoginScreen extends BaseActivity implements View.OnClickListener,b_2{
    private fs loginHelper;
    /**
     * Held weakly so this screen never keeps the init screen alive. It is cleared and nulled after
     * one use, so a later login or exit cannot act on it again.
     */
    public static WeakReference<InitScreen> screenRef = null;
    private long lastBackPressTime;//上次点击返回键的时间
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.shiba_login_layout);
        findViewById(R.id.dzhLogin).setOnClickListener(this);
        findViewById(R.id.weixingLogin).setOnClickListener(this);
        // Registers for login status callbacks. It is paired with the b(this) call in onDestroy.
        com.melnero.live.x.a().a(this);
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
        com.melnero.live.x.a().b(this);
    }
    @Override
    public void loginStatusChange(c_2 loginStatusChanger) {
        // Only the end of a login attempt is handled; other states are ignored.
        if(loginStatusChanger == c_2.END_LOGIN){
            if(com.melnero.live.x.a().k()){
                showShortToast("登陆成功!");
                if (screenRef != null && screenRef.get() != null) {
                    screenRef.get().a();
                    screenRef.clear();
                    screenRef = null;
                }
                // When j() is empty, the screen stays open and hands ue to o.a().c instead of
                // closing.
                if(TextUtils.isEmpty(com.melnero.live.x.a().j())){
                    com.melnero.live.o.a().c(new ue(this));
                }else{
                    finish();
                }
                // 登录成功
            }else if( com.melnero.live.x.a().l() == 1){
                String user = com.melnero.live.x.a().e();
                String pass = com.melnero.live.x.a().h();
                // The toast appears only when both stored user and password are non-empty, so a
                // failure without saved credentials is silent.
                if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)){
                    showShortToast(R.string.yhmhmmcw);
                }
            }else{
                String user = com.melnero.live.x.a().e();
                String pass = com.melnero.live.x.a().h();
                if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)){
                    showShortToast(R.string.dlsb);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
            long nowTime = System.currentTimeMillis();
            // Exit needs two presses within 2500 ms. With lastBackPressTime at 0, the first press
            // always warns. A press at 10000 followed by one at 11000 exits; a second press at
            // 13000 only re-arms.
            if (nowTime - lastBackPressTime > 2500) {
                lastBackPressTime = nowTime;
                showShortToast("你未登录,再按一次将退出视吧");
            } else {
                // 两次点击时间不超过2500ms
                try {
                    // Closes the init screen first so that exiting does not fall back onto it.
                    if (screenRef != null && screenRef.get() != null) {
                        screenRef.get().finish();
                        screenRef.clear();
                        screenRef = null;
                    }
                    super.onBackPressed();
                    DzhApplication.a().i();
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
                com.melnero.live.d.j.a("",1378);
                // Created on first use and reused for later taps.
                if(loginHelper == null){
                    loginHelper = new fs();
                }
                loginHelper.b( this );
                break;
            default:
                break;
        }
    }
}
