/*
 * Performs a blocking HTTP GET on the url given to setUrl and wraps the whole body in a
 * BodyResponse; Request.send runs execute on a worker thread.
 */
package com.melnero.live.a.b;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET request.
 */
public class GetRequest extends Request {
    /**
     * Ten seconds for both connect and read; going past either throws SocketTimeoutException,
     * which Request.send reports as handleTimeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected Response execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            return new BodyResponse(in.readAllBytes());
        } finally {
            connection.disconnect();
        }
    }
}
