package com.melnero.live.a.b;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET request.
 */
public class f extends h {
    private static final int TIMEOUT = 10 * 1000;
    private String mUrl;

    public void c(String url) {
        mUrl = url;
    }

    @Override
    protected j execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            return new g(in.readAllBytes());
        } finally {
            connection.disconnect();
        }
    }
}
