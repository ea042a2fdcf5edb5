package com.melnero.live;

/**
 * Login states that x tells its listeners.
 */
public enum c_2 {
    START_LOGIN,
    END_LOGIN
}
