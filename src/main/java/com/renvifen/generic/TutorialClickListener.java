package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

import com.renvifen.dice.R;

/**
 * On the help screen: opens the tutorial. In the tutorial: the tap a step waits for (on the view
 * that step's listener set it on) goes on to the next step, by stepName; the skip button ends it.
 */
final class TutorialClickListener implements View.OnClickListener {
    private final HelpActivity helpActivity;
    private final TutorialActivity activity;

    TutorialClickListener(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
        this.activity = null;
    }

    TutorialClickListener(TutorialActivity activity) {
        this.helpActivity = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (helpActivity != null) {
            helpActivity.startActivity(new Intent(helpActivity, TutorialActivity.class));
            helpActivity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
            return;
        }
        if (v == activity.skipButton) {
            TutorialActivity.skipTutorial(activity);
            return;
        }
        // Each tap is taken once; a box that took it stops catching touches.
        v.setOnClickListener(null);
        if (v == activity.overlayLayout) {
            v.setClickable(false);
        }
        String step = activity.stepName;
        if (step.equals("lets Roll")) {
            TutorialActivity.showFiveKindRollStep(activity);
        } else if (step.equals("5 kind")) {
            TutorialActivity.showScrollStep(activity);
        } else if (step.equals("select 5 kind")) {
            TutorialActivity.showPlayFiveKindStep(activity);
        } else if (step.equals("play 5 kind")) {
            if (v == activity.scoreButton) {
                TutorialActivity.finishFiveKindStep(activity);
            } else {
                TutorialActivity.showBuddyTurnStep(activity);
            }
        } else if (step.equals("buddy turn")) {
            activity.showYourTurn();
        } else if (step.equals("your turn")) {
            TutorialActivity.showFirstStraightRollStep(activity);
        } else if (step.equals("1st straight roll")) {
            // The pointed dice are held one tap each; with all three held the user rolls again.
            v.setSelected(true);
            activity.heldDiceCount++;
            if (activity.heldDiceCount == 3) {
                TutorialActivity.showRollAgainStep(activity);
            }
        } else if (step.equals("roll again")) {
            TutorialActivity.showAlmostStraightStep(activity);
        } else if (step.equals("almost straight")) {
            v.setSelected(true);
            TutorialActivity.showThirdRollStep(activity);
        } else if (step.equals("third roll")) {
            TutorialActivity.showSelectStraightStep(activity);
        } else if (step.equals("select straight")) {
            TutorialActivity.showPlayStraightStep(activity);
        } else if (step.equals("play straight")) {
            TutorialActivity.showFinishGameplayStep(activity);
        } else if (step.equals("finish gameplay")) {
            TutorialActivity.showClickMenuStep(activity);
        }
    }
}
