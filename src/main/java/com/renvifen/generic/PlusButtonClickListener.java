/*
 * Opens MenuActivity when Home's plus button is tapped. Home is not finished here and stays
 * beneath the menu.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** Home's plus button opens the new-game menu. */
final class PlusButtonClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    PlusButtonClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }
}
