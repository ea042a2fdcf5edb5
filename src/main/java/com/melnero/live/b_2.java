package com.melnero.live;

/**
 * Listens to the login manager x.
 */
public interface b_2 {
    void loginStatusChange(c_2 loginStatus);
}
