/*
 * Starts InviteFriendsActivity when the facebook button is tapped. This listener does not finish
 * the menu, so the menu stays in the back stack beneath the invitations.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** The menu's facebook button opens the friend invitations. */
final class MenuFacebookClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    MenuFacebookClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
    }
}
