/*
 * Parses one page of the live room list JSON into LiveVideoInfo records. decode walks Data.OutPut,
 * builds one record per RoomList entry and returns the next page's url. The private constructor
 * copies each room field, so instances come only from decode and are read through the getters.
 */
package com.tencent.avsdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One live room of a room list page.
 */
public class LiveVideoInfo {
    private String mRoomId;
    private String mRoomTopic;
    private String mOwnerAccount;
    private String mOwnerName;
    private String mRoomImg;
    private String mVbImgUrl;
    private String mTLSIMId;
    private String mRoomShareUrl;
    private int mPV;
    private String mTagStatusTxt;
    private String[] mTagTxt;
    private int mMoneyUnit;

    /**
     * Adds the rooms of a room list page to out and returns the next page's url, "" when there is
     * none and null when the page can't be read.
     */
    public static String decode(String json, List<LiveVideoInfo> out) {
        try {
            // getJSONObject throws when the text isn't JSON or when Data or OutPut is missing,
            // which leads to the null return; a missing RoomList just adds nothing.
            JSONObject outPut = new JSONObject(json).getJSONObject("Data").getJSONObject("OutPut");
            JSONArray rooms = outPut.optJSONArray("RoomList");
            for (int i = 0; rooms != null && i < rooms.length(); i++) {
                // A non-object entry throws partway, so out keeps the rooms added before it while
                // null is returned.
                out.add(new LiveVideoInfo(rooms.getJSONObject(i)));
            }
            return outPut.optString("NextPageUrl", "");
        } catch (JSONException e) {
            Log.e("ilvb", "LiveVideoInfo decode " + e);
            return null;
        }
    }

    private LiveVideoInfo(JSONObject room) {
        // optString gives "" for a missing key and optInt gives 0, so an absent field never makes
        // the room fail.
        mRoomId = room.optString("RoomId");
        mRoomTopic = room.optString("RoomTopic");
        mOwnerAccount = room.optString("OwnerAccount");
        mOwnerName = room.optString("OwnerName");
        mRoomImg = room.optString("RoomImg");
        mVbImgUrl = room.optString("VbImgUrl");
        mTLSIMId = room.optString("TLSIMId");
        mRoomShareUrl = room.optString("RoomShareUrl");
        mPV = room.optInt("PV");
        mTagStatusTxt = room.optString("TagStatusTxt");
        // mTagTxt stays null when TagTxt is missing but becomes an empty array for an empty list,
        // so callers must handle both cases.
        JSONArray tags = room.optJSONArray("TagTxt");
        if (tags != null) {
            mTagTxt = new String[tags.length()];
            for (int i = 0; i < tags.length(); i++) {
                mTagTxt[i] = tags.optString(i);
            }
        }
        mMoneyUnit = room.optInt("MoneyUnit");
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getRoomTopic() {
        return mRoomTopic;
    }

    public String getOwnerAccount() {
        return mOwnerAccount;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public String getRoomImg() {
        return mRoomImg;
    }

    public String getVbImgUrl() {
        return mVbImgUrl;
    }

    public String getTLSIMId() {
        return mTLSIMId;
    }

    public String getRoomShareUrl() {
        return mRoomShareUrl;
    }

    public int getPV() {
        return mPV;
    }

    public String getTagStatusTxt() {
        return mTagStatusTxt;
    }

    public String[] getTagTxt() {
        return mTagTxt;
    }

    public int getmMoneyUnit() {
        return mMoneyUnit;
    }
}
