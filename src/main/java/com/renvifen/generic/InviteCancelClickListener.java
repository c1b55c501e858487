/*
 * Routes the cancel button through onBackPressed, so it leaves the invite screen exactly as the
 * back key would, including any back handling the activity adds.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * The cancel button leaves the invites.
 */
final class InviteCancelClickListener implements View.OnClickListener {
    private final InviteFriendsActivity activity;

    InviteCancelClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
