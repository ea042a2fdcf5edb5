package com.melnero.live;

/**
 * Listens to the LoginManager.
 */
public interface LoginStatusListener {
    /**
     * The status carries no result, so read LoginManager.isLoginSuccess on END_LOGIN.
     */
    void loginStatusChange(LoginStatus loginStatus);
}
