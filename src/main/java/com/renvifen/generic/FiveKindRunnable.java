package com.renvifen.generic;

/**
 * The five of a kind has landed: its box fades in, and a tap on it goes on to the scroll step.
 */
final class FiveKindRunnable implements Runnable {
    private final TutorialActivity activity;

    FiveKindRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.overlayLayout.setOnClickListener(activity.clickListener);
    }
}
