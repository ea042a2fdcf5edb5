package com.melnero.live;

/**
 * The logged-in user's profile, filled by LoginManager after a successful login.
 */
public class UserProfile {
    private static UserProfile sInstance = new UserProfile();
    private String mUserName = "";
    private String mNickName = "";
    private String mHeadUrl = "";
    /**
     * Once set it stays true; no method in this class resets it.
     */
    private boolean mLoggedIn;

    public static UserProfile getInstance() {
        return sInstance;
    }

    /**
     * Package-private, so only this package can mark a user logged in.
     */
    void setUser(String userName, String nickName, String headUrl) {
        mUserName = userName;
        mNickName = nickName;
        mHeadUrl = headUrl;
        mLoggedIn = true;
    }

    /**
     * The head image url.
     */
    public String getHeadUrl() {
        return mHeadUrl;
    }

    /**
     * Whether a user is logged in.
     */
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        return mNickName;
    }
}
