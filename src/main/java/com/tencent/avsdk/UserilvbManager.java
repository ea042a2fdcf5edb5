package com.tencent.avsdk;

import android.os.Bundle;

import com.melnero.live.o;
import com.melnero.live.w;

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

    public String getUserName() {
        return w.a().getUserName();
    }

    public String getToken() {
        return o.a().b();
    }

    public String getNickName() {
        return w.a().getNickName();
    }

    /**
     * The room kept for sound-only play, or null.
     */
    public Bundle getSavedRoomInfo() {
        return mSavedRoomInfo;
    }

    public void clearIlvbOnlySound() {
        mSavedRoomInfo = null;
    }
}
