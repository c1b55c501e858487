/*
 * When the purchase broadcast arrives, rewrites the bonus rolls preference's summary with the
 * count carried in the intent. If that extra is missing, it uses the count stored in UserPrefs
 * instead.
 */
package com.renvifen.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvifen.dice.R;

/**
 * PURCHASE_COMPLETE: shows the new bonus roll count in the bonus rolls summary.
 */
final class PurchaseReceiver extends BroadcastReceiver {
    private final PreferencesActivity activity;

    PurchaseReceiver(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // UserPrefs is read even when the extra is present, because its value is the default
        // argument.
        int bonusRolls = intent.getIntExtra("com.renvifen.dice.bonusRollCount", new UserPrefs(activity).getBonusRolls());
        activity.bonusRollsPreference.setSummary(activity.getString(R.string.prefs_bonus_roll_description, bonusRolls));
    }
}
