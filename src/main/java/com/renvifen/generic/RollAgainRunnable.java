package com.renvifen.generic;

/**
 * The hint shows the roll button again, whose tap rolls.
 */
final class RollAgainRunnable implements Runnable {
    private final TutorialActivity activity;

    RollAgainRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.positionAbove(activity.rollHintView, activity.rollButton, true);
        activity.rollButton.setOnClickListener(activity.clickListener);
    }
}
