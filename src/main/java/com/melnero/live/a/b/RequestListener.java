package com.melnero.live.a.b;

/**
 * Hears how a request ended.
 */
public interface RequestListener {
    /**
     * Each send calls exactly one of the three, on the main thread.
     */
    void handleResponse(Request request, Response response);

    void netException(Request request, Exception ex);

    void handleTimeout(Request request);
}
