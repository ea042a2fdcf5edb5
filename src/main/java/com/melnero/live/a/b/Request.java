package com.melnero.live.a.b;

import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;

/**
 * Request base. It carries an extra object for its sender (setExtra, getExtra) and answers its
 * listener on the main thread.
 */
public abstract class Request {
    private Object mExtra;
    private RequestListener mListener;

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setListener(RequestListener listener) {
        mListener = listener;
    }

    protected abstract Response execute() throws Exception;

    /**
     * Runs the request off the main thread; the listener hears a response, a timeout or an
     * exception on the main thread.
     */
    public void send() {
        // Built here so the listener's callbacks always run on the main looper, whatever thread
        // calls send.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each send starts a new thread; nothing pools or cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = execute();
                    // mListener is read when the post runs, so setListener must come before send.
                    // A null listener throws on the main thread.
                    main.post(() -> mListener.handleResponse(Request.this, response));
                } catch (SocketTimeoutException e) {
                    main.post(() -> mListener.handleTimeout(Request.this));
                } catch (Exception e) {
                    main.post(() -> mListener.netException(Request.this, e));
                }
            }
        }).start();
    }
}
