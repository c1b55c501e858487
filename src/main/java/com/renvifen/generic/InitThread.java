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
        TutorialActivity a = activity;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TutorialActivity.setupStartScreen(a);
            a.skipButton.setOnClickListener(a.clickListener);
            a.hideLoadingDialog();
            return;
        }
        a.upperLayout = (RelativeLayout) a.findViewById(R.id.upperLayout);
        a.lowerLayout = (RelativeLayout) a.findViewById(R.id.lowerLayout);
        a.backButton = (ImageButton) a.findViewById(R.id.backButton);
        a.menuButton = (ImageButton) a.findViewById(R.id.menuButton);
        a.homeButton = (ImageButton) a.findViewById(R.id.homeButton);
        a.skipButton = (ImageButton) a.findViewById(R.id.skipButton);
        a.titleText = (TextView) a.findViewById(R.id.titleText);
        a.scrollView = (CustomScrollView) a.findViewById(R.id.scrollView);
        a.turnLayout = (RelativeLayout) a.findViewById(R.id.turnLayout);
        a.buddyButton = (ImageButton) a.findViewById(R.id.buddyButton);
        a.scoreboardLayout = (RelativeLayout) a.findViewById(R.id.scoreboardLayout);
        a.targetScoreView = (TextView) a.findViewById(R.id.targetScoreView);
        a.straightScoreView = (TextView) a.findViewById(R.id.straightScoreView);
        a.bonusText = (TextView) a.findViewById(R.id.bonusText);
        a.totalScoreView = (TextView) a.findViewById(R.id.totalScoreView);
        a.opponentScoreView = (TextView) a.findViewById(R.id.opponentScoreView);
        a.boardImage = (ImageView) a.findViewById(R.id.boardImage);
        a.diceLayout = (RelativeLayout) a.findViewById(R.id.diceLayout);
        a.keepLayout = (RelativeLayout) a.findViewById(R.id.keepLayout);
        for (int i = 0; i < a.diceIds.length; i++) {
            a.diceButtons[i] = (ImageButton) a.findViewById(a.diceIds[i]);
            a.diceLayouts[i] = (RelativeLayout) a.diceButtons[i].getParent();
        }
        a.actionsLayout = (LinearLayout) a.findViewById(R.id.actionsLayout);
        a.rollButton = (ImageButton) a.findViewById(R.id.rollButton);
        a.rollCountView = (TextView) a.findViewById(R.id.rollCountView);
        a.scoreButton = (ImageButton) a.findViewById(R.id.scoreButton);
        a.overlayLayout = (RelativeLayout) a.findViewById(R.id.overlayLayout);
        a.iconImage = (ImageView) a.findViewById(R.id.iconImage);
        a.hintText = (TextView) a.findViewById(R.id.hintText);
        a.subtitleView = (TextView) a.findViewById(R.id.subtitleView);
        a.turnTitle = (TextView) a.findViewById(R.id.turnTitle);
        a.highlightView = (ImageView) a.findViewById(R.id.highlightView);
        a.rollHintView = (ImageView) a.findViewById(R.id.rollHintView);
        a.menuHintView = (ImageView) a.findViewById(R.id.menuHintView);
        a.finishHintView = (ImageView) a.findViewById(R.id.finishHintView);
        a.pointerView1 = (ImageView) a.findViewById(R.id.pointerView1);
        a.pointerView2 = (ImageView) a.findViewById(R.id.pointerView2);
        a.pointerView3 = (ImageView) a.findViewById(R.id.pointerView3);
        a.touchOverlay = (RelativeLayout) a.findViewById(R.id.touchOverlay);
        a.runOnUiThread(this);
    }
}
