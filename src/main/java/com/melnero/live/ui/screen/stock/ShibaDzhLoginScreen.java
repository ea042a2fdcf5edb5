/*
 * Account login screen: the button passes the user and password to LoginManager. The screen
 * listens to login status to disable the button from START_LOGIN to END_LOGIN, and closes itself
 * once a login succeeds.
 */
package com.melnero.live.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnero.live.R;
import com.melnero.live.LoginManager;
import com.melnero.live.LoginStatus;
import com.melnero.live.LoginStatusListener;
import com.melnero.live.ui.screen.BaseActivity;

/**
 * Account login: the user and password go to the LoginManager. The button waits while a login
 * runs, and the screen closes once one succeeds.
 */
public class ShibaDzhLoginScreen extends BaseActivity implements LoginStatusListener {
    private View mLoginButton;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.shiba_dzh_login_layout);
        final EditText user = (EditText) findViewById(R.id.login_user);
        final EditText password = (EditText) findViewById(R.id.login_password);
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password goes exactly as typed.
                LoginManager.getInstance().login(user.getText().toString().trim(), password.getText().toString());
            }
        });
        // addListener ignores a repeat, and onDestroy removes the listener so LoginManager keeps
        // no destroyed screen.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        // Status arrives on the main thread, so the view is touched directly; END_LOGIN enables
        // the button again whether or not the login worked.
        mLoginButton.setEnabled(loginStatus != LoginStatus.START_LOGIN);
        if (loginStatus == LoginStatus.END_LOGIN && LoginManager.getInstance().isLoginSuccess()) {
            finish();
        }
    }
}
