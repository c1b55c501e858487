package com.renvifen.dice.api;

/**
 * How a new game was started.
 */
public enum GameType {
    Friend
}
