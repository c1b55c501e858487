package com.renvifen.generic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The bonus rolls button opens the bonus rolls invitations. */
final class BonusRollsClickListener implements View.OnClickListener {
    private final Activity activity;

    BonusRollsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent().setClassName(activity, "com.renvifen.generic.InviteBonusRollsActivity"));
    }
}
