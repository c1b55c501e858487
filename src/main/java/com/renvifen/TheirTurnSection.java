package com.renvifen;

import android.widget.LinearLayout;

import com.renvifen.generic.HomeActivity;

/** The home screen's games that wait for the opponent. */
public class TheirTurnSection extends GameSection {

    public TheirTurnSection(HomeActivity activity, LinearLayout layout) {
        super(activity, layout);
    }
}
