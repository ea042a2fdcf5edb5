package com.melnero.live.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnero.live.R;
import com.melnero.live.b_2;
import com.melnero.live.c_2;
import com.melnero.live.ui.screen.BaseActivity;
import com.melnero.live.x;

/**
 * Account login: the user and password go to the login manager x. The button waits while a login
 * runs, and the screen closes once one succeeds.
 */
public class ShibaDzhLoginScreen extends BaseActivity implements b_2 {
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
                x.a().a(user.getText().toString().trim(), password.getText().toString());
            }
        });
        x.a().a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        x.a().b(this);
    }

    @Override
    public void loginStatusChange(c_2 loginStatus) {
        mLoginButton.setEnabled(loginStatus != c_2.START_LOGIN);
        if (loginStatus == c_2.END_LOGIN && x.a().k()) {
            finish();
        }
    }
}
