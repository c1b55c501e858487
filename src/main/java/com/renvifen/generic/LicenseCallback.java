package com.renvifen.generic;

import android.app.AlertDialog;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.renvifen.dice.R;

/** The licence server's answer to BaseActivity.checkLicense: a refusal shows the not-licensed dialog. */
final class LicenseCallback implements LicenseCheckerCallback {
    private final BaseActivity activity;

    LicenseCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dontAllow(int reason) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(R.string.not_licensed_title)
                    .setMessage(R.string.not_licensed).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
