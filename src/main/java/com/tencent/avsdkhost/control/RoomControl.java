package com.tencent.avsdkhost.control;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.melnero.live.a.b.JsonAnswer;

import org.json.JSONObject;

/**
 * The host's rooms on the server: creates one, with its room and group id, and stops it.
 */
public class RoomControl {
    private static final String TAG = "ilvb";
    private static final RoomControl sInstance = new RoomControl();
    /**
     * Public and overwritten by each successful createRoom. They hold the last room created, not
     * one per caller.
     */
    public int mRoomId;
    public String mGroupId;

    public static RoomControl getInstance() {
        return sInstance;
    }

    /**
     * Asks the server for a room with the live token; once it is given, mRoomId and mGroupId hold
     * it and done runs on the main thread. A refusal is logged.
     */
    public void createRoom(Context context, String token, final Runnable done) {
        // Uri.encode stops a token containing & or = from breaking the query.
        JsonAnswer.get("/room/create?token=" + Uri.encode(token), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A null answer, or any code but 0 (a missing code reads as -1), is a refusal.
                // done does not run, and mRoomId and mGroupId keep their old values.
                if (answer != null && answer.optInt("code", -1) == 0) {
                    mRoomId = answer.optInt("roomId");
                    mGroupId = answer.optString("groupId");
                    done.run();
                } else {
                    Log.e(TAG, "RoomControl createRoom failed: " + answer);
                }
            }
        });
    }

    /**
     * Asks the server to stop roomId; done, when given, runs once it has.
     */
    public void stopRoom(String token, int roomId, final Runnable done) {
        JsonAnswer.get("/room/stop?token=" + Uri.encode(token) + "&roomId=" + roomId, new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null && answer.optInt("code", -1) == 0) {
                    // done may be null when the caller needs no notice; a refusal never runs it.
                    if (done != null) {
                        done.run();
                    }
                } else {
                    Log.e(TAG, "RoomControl stopRoom failed: " + answer);
                }
            }
        });
    }

    public void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
