/*
 * Turns RematchActivity.candidates into list rows and reads that list on every call. Each row
 * shows a name, a summary of the current games and an avatar handed to AvatarLoader after a
 * placeholder is set.
 */
package com.renvifen.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.RematchCandidate;
import com.renvifen.util.AvatarLoader;

/**
 * Rows of RematchActivity.candidates: name, picture and the current games against them.
 */
final class RematchAdapter extends BaseAdapter {
    private final RematchActivity activity;
    private final Context context;

    RematchAdapter(RematchActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.candidates.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.candidates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return activity.candidates.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rematch_item, parent, false);
        }
        RematchCandidate candidate = activity.candidates.get(position);
        String name = candidate.getDisplayName();
        ((TextView) view.findViewById(R.id.name)).setText(name != null && name.length() > 0 ? name : candidate.getUsername());
        // Counts the current games whose value is true. For example, values {true, false, true}
        // give yourTurn 2 and current 3, and the summary is formatted with 3 and 2.
        int yourTurn = 0;
        for (Boolean turn : candidate.getCurrentGames().values()) {
            if (turn) yourTurn++;
        }
        // With zero current games the fixed no-games text is shown instead.
        int current = candidate.getCurrentGames().size();
        ((TextView) view.findViewById(R.id.currentGames)).setText(current == 0
                ? context.getString(R.string.rematch_no_games)
                : context.getString(R.string.rematch_current_games, current, yourTurn));
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        // A reused row still holds the last candidate's picture, so the placeholder is set first
        // until the loader replaces it.
        picture.setImageResource(R.drawable.avatar_placeholder);
        AvatarLoader.load(candidate.getId(), candidate.getPictureUrlSmall(), candidate.getPictureUrlMedium(),
                RematchActivity.memoryLimit, picture, context);
        return view;
    }
}
