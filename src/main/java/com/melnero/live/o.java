package com.melnero.live;

import android.net.Uri;
import android.util.Log;

import com.melnero.live.a.b.JsonAnswer;

import org.json.JSONObject;

/**
 * Token manager: keeps the live token that the server hands the logged-in user.
 */
public class o {
    private static o sInstance = new o();
    private String mToken = "";

    public static o a() {
        return sInstance;
    }

    /**
     * The token, empty until fetched.
     */
    public String b() {
        return mToken;
    }

    /**
     * Fetches the token for the logged-in user from the server, keeps it, then runs done. When no
     * token comes, done is not run.
     */
    public void c(final Runnable done) {
        JsonAnswer.get("/token?user=" + Uri.encode(w.a().getUserName()), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null && answer.optInt("code", -1) == 0) {
                    mToken = answer.optString("token");
                    done.run();
                } else {
                    Log.e("ilvb", "token not fetched: " + answer);
                }
            }
        });
    }
}
