package com.tencent.avsdk;

import android.app.Application;

import com.tencent.avsdk.control.QavsdkControl;

/**
 * Application that holds the app's one AV control and the user's AV profile.
 */
public class QavsdkApplication extends Application {
    private QavsdkControl mQavsdkControl;
    private UserInfo mMyselfUserInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per process here; both getters return null if called before onCreate.
        mQavsdkControl = new QavsdkControl(this);
        mMyselfUserInfo = new UserInfo();
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }

    public UserInfo getMyselfUserInfo() {
        return mMyselfUserInfo;
    }
}
