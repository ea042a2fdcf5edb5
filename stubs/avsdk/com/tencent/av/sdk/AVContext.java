/*
 * STAND-IN for the AV SDK's context (stubs/): the real one is a video service and device and is
 * not rebuilt. It keeps the context's and the room's state and answers through callbacks on the
 * main thread after a short delay, as the service would; the app's code needs nothing more.
 */
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AVContext {
    public static final int OK = 0;
    /** A start while the context is starting or started. */
    public static final int ERR_ALREADY_EXISTS = 1003;
    public static final int ERR_INVALID_ARGUMENT = 1004;
    /** A room asked of a context that is not started. */
    public static final int ERR_CONTEXT_NOT_STARTED = 1101;
    private static final long LATENCY_MS = 100;

    public interface Callback {
        void onComplete(int result);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl();
    private boolean mStarting;
    private boolean mStarted;
    private int mRoomId;

    public int start(String identifier, String usersig, final Callback callback) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(usersig)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mStarting || mStarted) {
            return ERR_ALREADY_EXISTS;
        }
        mStarting = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mStarting = false;
                mStarted = true;
                callback.onComplete(OK);
            }
        }, LATENCY_MS);
        return OK;
    }

    /**
     * Stops the context; the answers it still owed are dropped.
     */
    public void stop(Callback callback) {
        mHandler.removeCallbacksAndMessages(null);
        mStarting = false;
        mStarted = false;
        mRoomId = 0;
        answer(callback, OK);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Enters roomId with an audio category, 1 host or 2 guest.
     */
    public void enterRoom(int roomId, int audioCategory, Callback callback) {
        if (!mStarted) {
            answer(callback, ERR_CONTEXT_NOT_STARTED);
        } else if (roomId <= 0 || (audioCategory != 1 && audioCategory != 2)) {
            answer(callback, ERR_INVALID_ARGUMENT);
        } else {
            mRoomId = roomId;
            answer(callback, OK);
        }
    }

    /**
     * Leaves the room entered; without one there is nothing to answer.
     */
    public void exitRoom(Callback callback) {
        if (mRoomId != 0) {
            mRoomId = 0;
            answer(callback, OK);
        }
    }

    public AVAudioCtrl getAudioCtrl() {
        return mAudioCtrl;
    }

    private void answer(final Callback callback, final int result) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result);
            }
        }, LATENCY_MS);
    }
}
