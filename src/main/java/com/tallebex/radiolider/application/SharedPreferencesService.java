/*
 * Wraps one private SharedPreferences file with typed save and get overloads. Every write goes
 * through apply, which commits asynchronously. Getters called without a default return false, ""
 * or -1 when the key is missing. Objects are stored as Gson JSON strings in the same key space as
 * plain strings.
 */
package com.tallebex.radiolider.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferencesService {
    /**
     * Both RadioApp and any caller of the one-argument constructor share this file name, and
     * therefore the same keys.
     */
    public static final String DEFAULT_FILE_NAME = "com.tallebex.farestaie.sharedPreferences";
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesService(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferencesService(Context context) {
        this(context, DEFAULT_FILE_NAME);
    }

    public void save(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key when this overload is used.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Overload resolution sends String, boolean and int values to the typed saves above, so a
     * plain String is stored as is and not as a JSON-quoted string.
     */
    public <T> void save(String key, T object){
        String json = new Gson().toJson(object);
        mSharedPreferences.edit().putString(key, json).apply();
    }

    public <T> T get(String key, Class<T> type){
        // A key that was never saved returns null instead of being parsed. Otherwise the stored
        // JSON is decoded into the given type with a fresh Gson.
        return getString(key) != "" ? new Gson().fromJson(getString(key), type) : null;
    }

    /**
     * Removes every key in this file, including keys saved by other callers that use the same
     * name.
     */
    public void clear(){
        mSharedPreferences.edit().clear().apply();
    }

    public void remove(String key){
        mSharedPreferences.edit().remove(key).apply();
    }
}
