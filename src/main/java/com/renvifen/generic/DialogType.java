package com.renvifen.generic;

/** The board's confirm dialogs. */
public enum DialogType {
    CONFIRM_CHALLENGE, CONFIRM_REMATCH, CONFIRM_FORFEIT, FORFEIT_WRONG_TURN, GAME_OVER
}
