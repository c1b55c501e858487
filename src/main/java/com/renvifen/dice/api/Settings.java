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

	public static String get(String paramKey)
			throws SettingNotFoundException {
		if (!map.containsKey(paramKey)) {
			throw new SettingNotFoundException();
		}
		return map.get(paramKey);
	}

	public static int getInt(String paramKey, int paramDefaultValue) {
		try {
			int i = Integer.parseInt(get(paramKey));
			paramDefaultValue = i;
		} catch (SettingNotFoundException e) {
			String message = "Key \"" + paramKey + "\" not found, returning default value";
		} catch (NumberFormatException e) {
		}
		return paramDefaultValue;
	}

	public static String getString(String paramKey, String paramDefaultValue) {
		try {
			String s = get(paramKey);
			paramDefaultValue = s;
		} catch (SettingNotFoundException e) {
			String message = "Key \"" + paramKey + "\" not found, returning default value";
		}
		return paramDefaultValue;
	}

	public static boolean getBoolean(String paramKey, boolean paramDefaultValue) {
		try {
			boolean bool = "true".equals(get(paramKey));
			paramDefaultValue = bool;
		} catch (SettingNotFoundException e) {
			String message = "Key \"" + paramKey + "\" not found, returning default value";
		}
		return paramDefaultValue;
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
