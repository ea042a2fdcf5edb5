package com.melnero.live;

/**
 * Login states that LoginManager tells its listeners.
 */
public enum LoginStatus {
    /**
     * Told before the request goes out. END_LOGIN always follows, even when no answer came.
     */
    START_LOGIN,
    END_LOGIN
}
