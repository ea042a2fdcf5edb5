/*
 * Mutable holder of the user's data for the AV rooms: creator flag, phone, signature, name and
 * head image path. The strings start null and the creator flag starts false until they are set.
 */
package com.tencent.avsdk;

/**
 * The user as the AV rooms know them.
 */
public class UserInfo {
    private boolean mIsCreater;
    private String mUserPhone;
    private String mUsersig;
    private String mUserName;
    private String mHeadImagePath;

    public boolean isCreater() {
        return mIsCreater;
    }

    public void setIsCreater(boolean isCreater) {
        mIsCreater = isCreater;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }

    public String getUsersig() {
        return mUsersig;
    }

    public void setUsersig(String usersig) {
        mUsersig = usersig;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setHeadImagePath(String headImagePath) {
        mHeadImagePath = headImagePath;
    }
}
