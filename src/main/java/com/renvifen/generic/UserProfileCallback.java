package com.renvifen.generic;

import android.preference.PreferenceManager;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the user the server answers with (the profile, or the user after a change) and shows and
 * stores it: name and email in their fields (which keep them under Name and Email), the picture
 * URLs and the bonus roll count. A refusal is shown in an alert.
 */
final class UserProfileCallback implements ApiCallback {
    private final PreferencesActivity activity;

    UserProfileCallback(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (!response.isSuccess()) {
            PreferencesActivity.showAlert(activity, response.getError());
            return;
        }
        try {
            JSONObject user = response.getJsonObject();
            activity.nameField.setText(user.getString("Name"));
            activity.nameField.setSummary(user.getString("Name"));
            activity.emailField.setText(user.getString("Email"));
            activity.emailField.setSummary(user.getString("Email"));
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("PictureUrlSmall", user.getString("PictureUrlSmall"))
                    .putString("PictureUrlMedium", user.getString("PictureUrlMedium")).commit();
            int bonusRolls = user.getInt("BonusRolls");
            new UserPrefs(activity).setBonusRollCount(activity, bonusRolls);
            activity.bonusRollsPreference.setSummary(activity.getString(R.string.prefs_bonus_roll_description, bonusRolls));
            activity.loadAvatar();
        } catch (JSONException e) {
            PreferencesActivity.showAlert(activity, "Invalid answer from the server");
        }
    }
}
