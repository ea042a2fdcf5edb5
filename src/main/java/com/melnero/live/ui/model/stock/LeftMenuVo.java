package com.melnero.live.ui.model.stock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu's live part: the live state (1 room list, 2 wap page), the wap page and the room
 * list's pages.
 */
public class LeftMenuVo {
    private final int liveState;
    private final String liveWapPage;
    private final List<LivePage> livePageList = new ArrayList<>();

    public LeftMenuVo(JSONObject menu) {
        // A missing liveState reads as 0, which is neither 1 nor 2.
        liveState = menu.optInt("liveState");
        // optString would turn a JSON null into the text "null", hence isNull. An absent key also
        // gives null.
        liveWapPage = menu.isNull("liveWapPage") ? null : menu.optString("liveWapPage");
        JSONArray pages = menu.optJSONArray("livePageList");
        // A missing or non-array livePageList leaves the list empty.
        for (int i = 0; pages != null && i < pages.length(); i++) {
            // Every entry must be a JSON object; optJSONObject returns null otherwise.
            JSONObject item = pages.optJSONObject(i);
            LivePage page = new LivePage();
            page.name = item.optString("name");
            page.type = item.optInt("type");
            page.url = item.optString("url");
            // Missing fields read as "" or 0.
            page.countid = item.optInt("countid");
            livePageList.add(page);
        }
    }

    public int getLiveState() {
        return liveState;
    }

    public String getLiveWapPage() {
        return liveWapPage;
    }

    public List<LivePage> getLivePageList() {
        return livePageList;
    }

    /**
     * One tab of the room list: type 3 lists rooms by type, the others list rooms.
     */
    public static class LivePage {
        public String name;
        public int type;
        public String url;
        public int countid;
    }
}
