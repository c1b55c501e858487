package com.renvifen.dice.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the server's settings (GET /v2/settings/, one object of names and values) into Settings
 * and ApiDates.dates. On failure dates stays null, so the next APIService start tries again.
 */
final class ApiDatesLoader extends Thread {

    ApiDatesLoader(APIService service) {
        super("ApiDatesLoader");
    }

    @Override
    public void run() {
        ApiResponse response = new ApiClient(ApiDates.baseUrl, "").perform(new ApiRequest("get", "/v2/settings/", null, null));
        if (!response.isSuccess()) {
            Log.w("com.renvifen.dice.api.ApiDatesLoader", "Settings not loaded: " + response.getError());
            return;
        }
        try {
            JSONObject settings = response.getJsonObject();
            Settings.populate(settings);
            ApiDates.dates = settings;
        } catch (JSONException e) {
            Log.e("com.renvifen.dice.api.ApiDatesLoader", "Invalid settings JSON", e);
        }
    }
}
