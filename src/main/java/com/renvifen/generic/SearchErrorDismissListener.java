package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * Closes the error dialog, leaving the name to be corrected.
 */
final class SearchErrorDismissListener implements DialogInterface.OnClickListener {
    private final SearchUserActivity activity;

    SearchErrorDismissListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.usernameField.requestFocus();
    }
}
