/*
 * Opens SearchUserActivity when the menu's username button is tapped; the listener keeps the
 * MenuActivity only to build and start that intent from it.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** The menu's username button opens the user search. */
final class UsernameClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    UsernameClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SearchUserActivity.class));
    }
}
