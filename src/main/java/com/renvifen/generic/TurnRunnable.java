package com.renvifen.generic;

/**
 * Fades in the turn title that showYourTurn placed below the turn bar.
 */
final class TurnRunnable implements Runnable {
    private final TutorialActivity activity;

    TurnRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TutorialActivity.fadeIn(activity, activity.turnTitle, null);
    }
}
