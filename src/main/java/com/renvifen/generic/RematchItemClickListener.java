/*
 * Shows the progress dialog that RematchCallback later hides, then starts a rematch with the
 * candidate at the tapped position; position indexes candidates directly.
 */
package com.renvifen.generic;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped candidate gets a new game.
 */
final class RematchItemClickListener implements AdapterView.OnItemClickListener {
    private final RematchActivity activity;

    RematchItemClickListener(RematchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.progressDialog.show();
        RematchActivity.startRematch(activity, activity.candidates.get(position).getId());
    }
}
