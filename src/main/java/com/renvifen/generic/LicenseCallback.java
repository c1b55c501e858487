package com.renvifen.generic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.renvifen.dice.R;

/**
 * The licence server's answer to BaseActivity.checkLicense: a refusal shows the not-licensed
 * dialog, which cannot be cancelled; its button closes the screen that asked.
 */
final class LicenseCallback implements LicenseCheckerCallback {
    private final BaseActivity activity;

    LicenseCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dontAllow(int reason) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(R.string.not_licensed_title)
                    .setMessage(R.string.not_licensed).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }).show();
        }
    }
}
