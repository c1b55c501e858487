/*
 * Runs twice. First, on a worker thread, it stores each view the tutorial uses in
 * TutorialActivity's fields; then it posts itself to the main thread, where the same run takes the
 * other branch and starts the tutorial. The setup branch reads the fields filled by the first
 * pass, so the first run must happen off the main thread: started on the main thread, it would go
 * straight to setup with those fields unset.
 */
package com.renvifen.generic;

import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.generic.widget.CustomScrollView;

/**
 * Off the main thread: finds the tutorial's views. Then, on the main thread: sets up the start
 * screen, readies the skip button and hides the loading dialog.
 */
final class InitThread implements Runnable {
    private final TutorialActivity activity;

    InitThread(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TutorialActivity tutorial = activity;
        // The pass is chosen by thread: the main looper marks the second pass, which runOnUiThread
        // at the end of run posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The start screen is set up before the skip button gets its listener and before the
            // loading dialog is hidden, so the dialog covers the screen until it is ready.
            TutorialActivity.setupStartScreen(tutorial);
            tutorial.skipButton.setOnClickListener(tutorial.clickListener);
            tutorial.hideLoadingDialog();
            return;
        }
        // Off the main thread the views are only looked up and stored; no view is changed until
        // the main-thread pass.
        tutorial.upperLayout = (RelativeLayout) tutorial.findViewById(R.id.upperLayout);
        tutorial.lowerLayout = (RelativeLayout) tutorial.findViewById(R.id.lowerLayout);
        tutorial.backButton = (ImageButton) tutorial.findViewById(R.id.backButton);
        tutorial.menuButton = (ImageButton) tutorial.findViewById(R.id.menuButton);
        tutorial.homeButton = (ImageButton) tutorial.findViewById(R.id.homeButton);
        tutorial.skipButton = (ImageButton) tutorial.findViewById(R.id.skipButton);
        tutorial.titleText = (TextView) tutorial.findViewById(R.id.titleText);
        tutorial.scrollView = (CustomScrollView) tutorial.findViewById(R.id.scrollView);
        tutorial.turnLayout = (RelativeLayout) tutorial.findViewById(R.id.turnLayout);
        tutorial.buddyButton = (ImageButton) tutorial.findViewById(R.id.buddyButton);
        tutorial.scoreboardLayout = (RelativeLayout) tutorial.findViewById(R.id.scoreboardLayout);
        tutorial.targetScoreView = (TextView) tutorial.findViewById(R.id.targetScoreView);
        tutorial.straightScoreView = (TextView) tutorial.findViewById(R.id.straightScoreView);
        tutorial.bonusText = (TextView) tutorial.findViewById(R.id.bonusText);
        tutorial.totalScoreView = (TextView) tutorial.findViewById(R.id.totalScoreView);
        tutorial.opponentScoreView = (TextView) tutorial.findViewById(R.id.opponentScoreView);
        tutorial.boardImage = (ImageView) tutorial.findViewById(R.id.boardImage);
        tutorial.diceLayout = (RelativeLayout) tutorial.findViewById(R.id.diceLayout);
        tutorial.keepLayout = (RelativeLayout) tutorial.findViewById(R.id.keepLayout);
        // diceIds, diceButtons and diceLayouts are indexed together, so both arrays must be at
        // least as long as diceIds. Each die button's direct parent must be a RelativeLayout, or
        // the cast fails.
        for (int i = 0; i < tutorial.diceIds.length; i++) {
            tutorial.diceButtons[i] = (ImageButton) tutorial.findViewById(tutorial.diceIds[i]);
            tutorial.diceLayouts[i] = (RelativeLayout) tutorial.diceButtons[i].getParent();
        }
        tutorial.actionsLayout = (LinearLayout) tutorial.findViewById(R.id.actionsLayout);
        tutorial.rollButton = (ImageButton) tutorial.findViewById(R.id.rollButton);
        tutorial.rollCountView = (TextView) tutorial.findViewById(R.id.rollCountView);
        tutorial.scoreButton = (ImageButton) tutorial.findViewById(R.id.scoreButton);
        tutorial.overlayLayout = (RelativeLayout) tutorial.findViewById(R.id.overlayLayout);
        tutorial.iconImage = (ImageView) tutorial.findViewById(R.id.iconImage);
        tutorial.hintText = (TextView) tutorial.findViewById(R.id.hintText);
        tutorial.subtitleView = (TextView) tutorial.findViewById(R.id.subtitleView);
        tutorial.turnTitle = (TextView) tutorial.findViewById(R.id.turnTitle);
        tutorial.highlightView = (ImageView) tutorial.findViewById(R.id.highlightView);
        tutorial.rollHintView = (ImageView) tutorial.findViewById(R.id.rollHintView);
        tutorial.menuHintView = (ImageView) tutorial.findViewById(R.id.menuHintView);
        tutorial.finishHintView = (ImageView) tutorial.findViewById(R.id.finishHintView);
        tutorial.pointerView1 = (ImageView) tutorial.findViewById(R.id.pointerView1);
        tutorial.pointerView2 = (ImageView) tutorial.findViewById(R.id.pointerView2);
        tutorial.pointerView3 = (ImageView) tutorial.findViewById(R.id.pointerView3);
        tutorial.touchOverlay = (RelativeLayout) tutorial.findViewById(R.id.touchOverlay);
        // Posting this same Runnable re-enters run on the main thread, where the looper check
        // sends it into the setup branch.
        tutorial.runOnUiThread(this);
    }
}
