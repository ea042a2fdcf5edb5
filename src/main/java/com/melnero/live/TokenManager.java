package com.melnero.live;

import android.net.Uri;
import android.util.Log;

import com.melnero.live.a.b.JsonAnswer;

import org.json.JSONObject;

/**
 * Token manager: keeps the live token that the server hands the logged-in user.
 */
public class TokenManager {
    private static TokenManager sInstance = new TokenManager();
    /**
     * Kept until a later fetch succeeds; a failed fetch leaves the old token in place.
     */
    private String mToken = "";

    public static TokenManager getInstance() {
        return sInstance;
    }

    /**
     * The token, empty until fetched.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Fetches the token for the logged-in user from the server, keeps it, then runs done. When no
     * token comes, done is not run.
     */
    public void fetchToken(final Runnable done) {
        // Uses UserProfile's user name, which stays empty until a login succeeds.
        JsonAnswer.get("/token?user=" + Uri.encode(UserProfile.getInstance().getUserName()), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null && answer.optInt("code", -1) == 0) {
                    mToken = answer.optString("token");
                    // Runs on the main thread after the token is stored, so done can read it.
                    done.run();
                } else {
                    Log.e("ilvb", "token not fetched: " + answer);
                }
            }
        });
    }
}
