package com.renvifen.dice.api;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application settings, stored in a shared static Map.
 */
public class Settings {
	Map<String, String> settings;
	private static final String TAG = "com.renvifen.dice.api.Settings";
	private static Map<String, String> map;

	public static String get(String key)
			throws SettingNotFoundException {
		if (!map.containsKey(key)) {
			throw new SettingNotFoundException();
		}
		return map.get(key);
	}

	public static int getInt(String key, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(get(key));
		} catch (SettingNotFoundException e) {
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	public static String getString(String key, String defaultValue) {
		try {
			defaultValue = get(key);
		} catch (SettingNotFoundException e) {
		}
		return defaultValue;
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		try {
			defaultValue = "true".equals(get(key));
		} catch (SettingNotFoundException e) {
		}
		return defaultValue;
	}

	/**
	 * Stores every name/value pair of the object in the shared map. An empty object has no names
	 * and stores nothing.
	 */
	public static void populate(JSONObject jsonObject) throws JSONException {
		JSONArray names = jsonObject.names();
		int i = 0;
		while (names != null && i < names.length()) {
			String name = names.getString(i);
			map.put(name, jsonObject.getString(name));
			String message = "Set " + name + " to " + jsonObject.getString(name);
			i++;
		}
	}

	/**
	 * Copies this instance's settings into the shared static Map.
	 */
	public void populate() {
		for (String key : settings.keySet()) {
			String entry = key + "=>" + settings.get(key);
			map.put(key, settings.get(key));
		}
	}

	static {
		map = new SettingsMap();
	}
}
