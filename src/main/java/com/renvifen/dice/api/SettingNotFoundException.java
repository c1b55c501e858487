package com.renvifen.dice.api;

/**
 * Thrown by Settings.get for a name the server has not set.
 */
public class SettingNotFoundException extends Exception {
}
