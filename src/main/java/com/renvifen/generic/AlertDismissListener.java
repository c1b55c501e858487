/*
 * Click listener that only dismisses the dialog it was clicked in; the activity passed in is not
 * kept.
 */
package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * Closes the settings screen's alert.
 */
final class AlertDismissListener implements DialogInterface.OnClickListener {

    AlertDismissListener(PreferencesActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Works for any button, because which is ignored.
        dialog.dismiss();
    }
}
