package com.melnero.live.a.b;

import com.melnero.live.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Listener for a server call that answers with one JSON object.
 */
public abstract class JsonAnswer implements RequestListener {

    /**
     * Sends a GET for path on the app's server.
     */
    public static void get(String path, JsonAnswer answer) {
        GetRequest request = new GetRequest();
        // path is appended as is, so it must start with "/" and carry its own encoded query.
        request.setUrl(AppConfig.getInstance().getServerUrl() + path);
        request.setListener(answer);
        request.send();
    }

    /**
     * The answer, or null when the server gave none or no JSON object.
     */
    public abstract void onAnswer(JSONObject answer);

    @Override
    public void handleResponse(Request request, Response response) {
        JSONObject answer;
        try {
            // The body is read as UTF-8. An empty body or a JSON array throws JSONException and
            // gives null.
            answer = new JSONObject(new String(((BodyResponse) response).getBody(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer = null;
        }
        onAnswer(answer);
    }

    @Override
    public void netException(Request request, Exception ex) {
        // Network failures and timeouts reach onAnswer as null, the same as an unreadable body.
        onAnswer(null);
    }

    @Override
    public void handleTimeout(Request request) {
        onAnswer(null);
    }
}
