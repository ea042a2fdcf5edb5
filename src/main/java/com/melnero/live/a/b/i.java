package com.melnero.live.a.b;

/**
 * Hears how a request ended.
 */
public interface i {
    void handleResponse(h request, j response);

    void netException(h request, Exception ex);

    void handleTimeout(h request);
}
