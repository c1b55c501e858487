package com.renvifen.dice.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server answered to a request: the HTTP status (0 when the server could not be reached)
 * and the body. A refused request's body is {"Message": "..."}; getError gives that message, or
 * what kept the request from reaching the server.
 */
public class ApiResponse {
    private final ApiRequest request;
    private final int status;
    private final String body;

    public ApiResponse(ApiRequest request, int status, String body) {
        this.request = request;
        this.status = status;
        this.body = body;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }

    public String getError() {
        if (isSuccess()) {
            return null;
        }
        try {
            return new JSONObject(body).getString("Message");
        } catch (JSONException e) {
            return body;
        }
    }

    public JSONObject getJsonObject() throws JSONException {
        return new JSONObject(body);
    }

    public JSONArray getJsonArray() throws JSONException {
        return new JSONArray(body);
    }
}
