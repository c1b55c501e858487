package com.renvifen.generic;

/**
 * The board's dialogs (GameboardActivity.showConfirmDialog). GAME_OVER and FORFEIT_WRONG_TURN
 * only inform; the others ask yes or no.
 */
public enum DialogType {
    CONFIRM_CHALLENGE,
    CONFIRM_REMATCH,
    CONFIRM_FORFEIT,
    FORFEIT_WRONG_TURN,
    GAME_OVER
}
