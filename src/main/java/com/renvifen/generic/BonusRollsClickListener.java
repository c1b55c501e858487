/*
 * Opens the bonus-roll invite screen from two places: a button tap or a preference tap. The
 * preference path reuses the button path, so both start the same screen.
 */
package com.renvifen.generic;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;

/**
 * Bonus rolls (Home's button, the settings' entry): opens the bonus-roll invites.
 */
final class BonusRollsClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {
    private final Activity activity;

    BonusRollsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, InviteBonusRollsActivity.class));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // onClick never reads its view, so null is passed. Returning true marks the preference
        // click as handled.
        onClick(null);
        return true;
    }
}
