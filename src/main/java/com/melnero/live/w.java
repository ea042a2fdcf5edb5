package com.melnero.live;

/**
 * The logged-in user's profile, filled by x after a successful login.
 */
public class w {
    private static w sInstance = new w();
    private String mUserName = "";
    private String mNickName = "";
    private String mHeadUrl = "";
    private boolean mLoggedIn;

    public static w a() {
        return sInstance;
    }

    void a(String userName, String nickName, String headUrl) {
        mUserName = userName;
        mNickName = nickName;
        mHeadUrl = headUrl;
        mLoggedIn = true;
    }

    /**
     * The head image url.
     */
    public String b() {
        return mHeadUrl;
    }

    /**
     * Whether a user is logged in.
     */
    public boolean l() {
        return mLoggedIn;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        return mNickName;
    }
}
