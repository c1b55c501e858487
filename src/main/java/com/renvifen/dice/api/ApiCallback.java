package com.renvifen.dice.api;

/**
 * Takes the answer to one request on the main thread: for ApiClient.send, or for sendReceipt when
 * the request carries it (ApiRequest.setCallback / setAction) instead of leaving the answer to the
 * screen's Handler.
 */
public interface ApiCallback {
    void onResponse(ApiResponse response);
}
