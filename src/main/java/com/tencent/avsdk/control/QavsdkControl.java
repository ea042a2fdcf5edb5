package com.tencent.avsdk.control;

import android.content.Context;
import android.content.Intent;

import com.tencent.av.sdk.AVContext;

/**
 * Wraps the AV SDK. Each result is broadcast with its action and the int extra av_error_result.
 */
public class QavsdkControl {
    public static final String ACTION_START_CONTEXT_COMPLETE = "com.melnero.avsdk.ACTION_START_CONTEXT_COMPLETE";
    public static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.melnero.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE";
    public static final String ACTION_ROOM_CREATE_COMPLETE = "com.melnero.avsdk.ACTION_ROOM_CREATE_COMPLETE";
    public static final String ACTION_CLOSE_ROOM_COMPLETE = "com.melnero.avsdk.ACTION_CLOSE_ROOM_COMPLETE";
    private final Context mContext;
    private final AVContext mAVContext;
    private int mAudioCat;

    public QavsdkControl(Context context) {
        mContext = context;
        mAVContext = new AVContext();
    }

    /**
     * Every SDK result, success or error, becomes a broadcast, so any registered receiver hears
     * each one.
     */
    private AVContext.Callback broadcast(final String action) {
        return new AVContext.Callback() {
            @Override
            public void onComplete(int result) {
                // Receivers read the code with getIntExtra("av_error_result", ...). The code is
                // passed on unchanged.
                mContext.sendBroadcast(new Intent(action).putExtra("av_error_result", result));
            }
        };
    }

    /**
     * Starts the AV context for identifier; 0 means the result will be broadcast, anything else is
     * the error at once.
     */
    public int startContext(String identifier, String usersig) {
        return mAVContext.start(identifier, usersig, broadcast(ACTION_START_CONTEXT_COMPLETE));
    }

    public void stopContext() {
        mAVContext.stop(broadcast(ACTION_CLOSE_CONTEXT_COMPLETE));
    }

    public boolean hasAVContext() {
        return mAVContext.isStarted();
    }

    /**
     * Null before the context has started and again once it has stopped, so callers must check for
     * null.
     */
    public AVContext getAVContext() {
        return hasAVContext() ? mAVContext : null;
    }

    public void enterRoom(int roomId) {
        // mAudioCat is read at entry, so setAudioCat must run before enterRoom to take effect. It
        // is 0 if never set.
        mAVContext.enterRoom(roomId, mAudioCat, broadcast(ACTION_ROOM_CREATE_COMPLETE));
    }

    public void exitRoom() {
        mAVContext.exitRoom(broadcast(ACTION_CLOSE_ROOM_COMPLETE));
    }

    /**
     * The audio category of the rooms entered next: 1 host, 2 guest.
     */
    public void setAudioCat(int audioCat) {
        mAudioCat = audioCat;
    }
}
