package com.renvifen.dice.api;

/**
 * Names of the server actions a screen starts.
 */
public enum ApiAction {
    PostGameRematch
}
