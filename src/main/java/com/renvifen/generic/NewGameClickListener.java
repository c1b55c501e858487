package com.renvifen.generic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The new game button opens the new-game menu (in the tutorial, its menu step). */
final class NewGameClickListener implements View.OnClickListener {
    private final Activity activity;

    NewGameClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof TutorialActivity) {
            TutorialActivity.showNewGameMenuStep((TutorialActivity) activity);
            return;
        }
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }
}
