package com.melnero.live.a.b;

import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;

/**
 * Request base. It carries an extra object for its sender (a(Object), j()) and answers its
 * listener on the main thread.
 */
public abstract class h {
    private Object mExtra;
    private i mListener;

    public void a(Object extra) {
        mExtra = extra;
    }

    public Object j() {
        return mExtra;
    }

    public void setListener(i listener) {
        mListener = listener;
    }

    protected abstract j execute() throws Exception;

    /**
     * Runs the request off the main thread; the listener hears a response, a timeout or an
     * exception on the main thread.
     */
    public void send() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final j response = execute();
                    main.post(() -> mListener.handleResponse(h.this, response));
                } catch (SocketTimeoutException e) {
                    main.post(() -> mListener.handleTimeout(h.this));
                } catch (Exception e) {
                    main.post(() -> mListener.netException(h.this, e));
                }
            }
        }).start();
    }
}
