package com.renvifen.generic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The new game button opens the new-game menu. */
final class NewGameClickListener implements View.OnClickListener {
    private final Activity activity;

    NewGameClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }
}
