package com.renvifen.generic;

/**
 * Once the board has scrolled, a pointer shows the five of a kind row, whose tap plays it.
 */
final class SelectFiveKindRunnable implements Runnable {
    private final TutorialActivity activity;

    SelectFiveKindRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.positionBelow(activity.pointerView1, activity.targetScoreView, true);
        activity.targetScoreView.setOnClickListener(activity.clickListener);
    }
}
