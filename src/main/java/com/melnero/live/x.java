package com.melnero.live;

import android.net.Uri;

import com.melnero.live.a.b.JsonAnswer;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login manager: logs a user in through the server and tells its listeners, on the main thread,
 * START_LOGIN and then END_LOGIN.
 */
public class x {
    private static x sInstance = new x();
    private final List<b_2> mListeners = new CopyOnWriteArrayList<>();
    private String mUser = "";
    private String mPassword = "";
    private int mResult;
    private boolean mSuccess;

    public static x a() {
        return sInstance;
    }

    public void a(b_2 listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void b(b_2 listener) {
        mListeners.remove(listener);
    }

    /**
     * Logs user in with password. The answer's code is kept (0 success, 1 wrong password, others
     * failures; -1 when the server gave no answer) and a success fills w.
     */
    public void a(final String user, String password) {
        mUser = user;
        mPassword = password;
        mSuccess = false;
        tell(c_2.START_LOGIN);
        JsonAnswer.get("/login?user=" + Uri.encode(user) + "&pass=" + Uri.encode(password), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                mResult = answer == null ? -1 : answer.optInt("code", -1);
                if (mResult == 0) {
                    w.a().a(user, answer.optString("nick"), answer.optString("head"));
                    mSuccess = true;
                }
                tell(c_2.END_LOGIN);
            }
        });
    }

    private void tell(c_2 status) {
        for (b_2 listener : mListeners) {
            listener.loginStatusChange(status);
        }
    }

    /** The user tried last. */
    public String e() {
        return mUser;
    }

    /** The password tried last. */
    public String h() {
        return mPassword;
    }

    /** The live token, empty until fetched. */
    public String j() {
        return o.a().b();
    }

    /** Whether the last login succeeded. */
    public boolean k() {
        return mSuccess;
    }

    /** The last login's result code. */
    public int l() {
        return mResult;
    }
}
