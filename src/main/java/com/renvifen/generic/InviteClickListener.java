/*
 * Starts InviteFriendsActivity from Home without finishing Home, so backing out of the invitations
 * returns to the home screen.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** Home's invite button opens the friend invitations. */
final class InviteClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    InviteClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
    }
}
