package com.renvifen;

import android.widget.LinearLayout;

import com.renvifen.generic.HomeActivity;

/** The home screen's games that wait for the user. */
public class YourTurnSection extends GameSection {

    public YourTurnSection(HomeActivity activity, LinearLayout layout) {
        super(activity, layout);
    }
}
