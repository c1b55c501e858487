package com.renvifen.dice.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared settings map: APIService's loader thread fills it while screens read it.
 */
class SettingsMap extends ConcurrentHashMap<String, String> {
}
