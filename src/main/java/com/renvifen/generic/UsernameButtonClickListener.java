package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/**
 * The tutorial menu's username button opens the user search, as on the menu.
 */
final class UsernameButtonClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    UsernameButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SearchUserActivity.class));
    }
}
