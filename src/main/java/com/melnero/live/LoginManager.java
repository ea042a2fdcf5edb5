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
public class LoginManager {
    private static LoginManager sInstance = new LoginManager();
    /**
     * Copy-on-write, so a listener may remove itself while tell loops without breaking the loop.
     */
    private final List<LoginStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private String mUser = "";
    private String mPassword = "";
    private int mResult;
    private boolean mSuccess;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void addListener(LoginStatusListener listener) {
        // A listener added twice is still told only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LoginStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Logs user in with password. The answer's code is kept (0 success, 1 wrong password, others
     * failures; -1 when the server gave no answer) and a success fills UserProfile.
     */
    public void login(final String user, String password) {
        mUser = user;
        mPassword = password;
        // Cleared before START_LOGIN, so listeners never see the previous login's success while
        // this one runs.
        mSuccess = false;
        tell(LoginStatus.START_LOGIN);
        JsonAnswer.get("/login?user=" + Uri.encode(user) + "&pass=" + Uri.encode(password), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A missing answer and an answer without a code both give -1.
                mResult = answer == null ? -1 : answer.optInt("code", -1);
                if (mResult == 0) {
                    // The profile is filled before END_LOGIN, so a listener that sees success
                    // finds the user set.
                    UserProfile.getInstance().setUser(user, answer.optString("nick"), answer.optString("head"));
                    mSuccess = true;
                }
                tell(LoginStatus.END_LOGIN);
            }
        });
    }

    /**
     * Runs on the calling thread: START_LOGIN on login's caller, END_LOGIN on the main thread
     * where answers arrive.
     */
    private void tell(LoginStatus status) {
        for (LoginStatusListener listener : mListeners) {
            listener.loginStatusChange(status);
        }
    }

    /** The user tried last. */
    public String getUser() {
        return mUser;
    }

    /** The password tried last. */
    public String getPassword() {
        return mPassword;
    }

    /** The live token, empty until fetched. */
    public String getToken() {
        return TokenManager.getInstance().getToken();
    }

    /** Whether the last login succeeded. */
    public boolean isLoginSuccess() {
        return mSuccess;
    }

    /** The last login's result code. */
    public int getResultCode() {
        return mResult;
    }
}
