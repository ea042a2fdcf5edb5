package com.melnero.live.ui.screen;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.melnero.live.AppConfig;

/**
 * Base of the app's screens: onCreate runs init and then applies the current look face; finish
 * calls onFinish.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // changeLookFace runs after init, so it replaces any window background that init set.
        init(savedInstanceState);
        changeLookFace(AppConfig.getInstance().getLookFace());
    }

    protected abstract void init(Bundle savedInstanceState);

    protected void onFinish() {
    }

    @Override
    public void finish() {
        // onFinish runs after super.finish, so the activity is already finishing when it is
        // called.
        super.finish();
        onFinish();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the theme's window background; null leaves the window as it is.
     */
    protected void changeLookFace(LookFace lookFace) {
        if (lookFace != null) {
            // Opaque colours: one for BLACK, another for every other face.
            getWindow().setBackgroundDrawable(new ColorDrawable(lookFace == LookFace.BLACK ? 0xFF1C1C1E : 0xFFFFFFFF));
        }
    }
}
