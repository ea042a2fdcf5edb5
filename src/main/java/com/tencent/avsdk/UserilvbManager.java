package com.tencent.avsdk;

import android.os.Bundle;

import com.melnero.live.TokenManager;
import com.melnero.live.UserProfile;

/**
 * The live user: the logged-in user's name, nick name and live token, and the room kept for
 * sound-only play.
 */
public class UserilvbManager {
    private static final UserilvbManager sInstance = new UserilvbManager();
    private Bundle mSavedRoomInfo;

    public static UserilvbManager getInstance() {
        return sInstance;
    }

    /**
     * Name, token and nick name are read from UserProfile and TokenManager on every call, so they
     * follow each login and logout.
     */
    public String getUserName() {
        return UserProfile.getInstance().getUserName();
    }

    public String getToken() {
        return TokenManager.getInstance().getToken();
    }

    public String getNickName() {
        return UserProfile.getInstance().getNickName();
    }

    /**
     * The room kept for sound-only play, or null.
     */
    public Bundle getSavedRoomInfo() {
        return mSavedRoomInfo;
    }

    public void clearIlvbOnlySound() {
        // After this, getSavedRoomInfo returns null until the room is kept again.
        mSavedRoomInfo = null;
    }
}
