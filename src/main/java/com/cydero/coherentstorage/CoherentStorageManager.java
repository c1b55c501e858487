package com.cydero.coherentstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value store of objects kept as Gson JSON, one preferences file a type
 * ("SharedPreferences" + the type's simple name, e.g. SharedPreferencesString); objects with an
 * id are kept under the id's text. One manager a salt.
 */
public class CoherentStorageManager {

    private static final Map<String, CoherentStorageManager> instances = new HashMap<>();

    private Context context;
    private final Gson gson = new Gson();
    private boolean errorIfCacheMiss = true;
    private ArrayList<Class<?>> excludedTypes = new ArrayList<>();

    public static synchronized CoherentStorageManager getInstance(Context context, String salt) {
        CoherentStorageManager manager = instances.get(salt);
        if (manager == null) {
            manager = new CoherentStorageManager();
            instances.put(salt, manager);
        }
        manager.context = context.getApplicationContext();
        return manager;
    }

    /** When true, a key that is not stored throws instead of giving null. */
    public void setErrorIfCacheMiss(boolean errorIfCacheMiss) {
        this.errorIfCacheMiss = errorIfCacheMiss;
    }

    /** Types the store does not hold: reading one is a miss. */
    public void setExcludedTypes(ArrayList<Class<?>> excludedTypes) {
        this.excludedTypes = excludedTypes;
    }

    public <T> T get(long id, Class<T> type) {
        return get(String.valueOf(id), type);
    }

    public <T> T get(String key, Class<T> type) {
        String json = null;
        if (!excludedTypes.contains(type)) {
            SharedPreferences prefs = context.getSharedPreferences("SharedPreferences" + type.getSimpleName(), Context.MODE_PRIVATE);
            json = prefs.getString(key, null);
        }
        if (json == null) {
            if (errorIfCacheMiss) {
                throw new IllegalStateException("Coherent storage miss: " + type.getSimpleName() + " " + key);
            }
            return null;
        }
        return gson.fromJson(json, type);
    }
}
