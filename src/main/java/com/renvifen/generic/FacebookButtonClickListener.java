package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/**
 * The tutorial menu's facebook button opens the friend invitations, as on the menu.
 */
final class FacebookButtonClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    FacebookButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
    }
}
