/*
 * Persists a remote config as one JSON string in private SharedPreferences and reads it back.
 * getRemoteConfig parses the stored text, and getConfigUri walks it by a dot-separated path.
 * saveRemoteConfig does not check the JSON, so malformed text only shows up on reading: it is
 * logged, treated as no config, and getConfigUri returns its default.
 */
package com.vn.drameza.android.redsosmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for managing remote config
 */
public class ConfigUtils {
    private static final String TAG = "ConfigUtils";
    private static final String PREFS_NAME = "redsos_config";
    private static final String KEY_REMOTE_CONFIG = "remoteConfig";

    /**
     * Save remote config to shared preferences
     */
    public static boolean saveRemoteConfig(Context context, String configJson) {
        try {
            // Only up to the first 100 characters go to the log, and "..." is appended even when
            // the text is shorter.
            Log.d(TAG, "Saving remote config: " + (configJson != null ? configJson.substring(0, Math.min(100, configJson.length())) + "..." : "null"));

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_REMOTE_CONFIG, configJson);
            // commit writes synchronously and returns whether the write succeeded, so the returned
            // boolean reflects persistence.
            boolean saved = editor.commit();
            Log.d(TAG, "Config saved successfully: " + saved);
            return saved;
        } catch (Exception e) {
            Log.e(TAG, "Error saving remote config", e);
            return false;
        }
    }

    /**
     * Get remote config from shared preferences
     */
    public static JSONObject getRemoteConfig(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Nothing stored yields null here, which callers must treat the same as a parse
            // failure.
            String configJson = prefs.getString(KEY_REMOTE_CONFIG, null);

            if (configJson != null) {
                return new JSONObject(configJson);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing remote config", e);
        }
        return null;
    }

    /**
     * Get URI from config with a dot-separated path, or defaultValue if it is missing
     */
    public static String getConfigUri(Context context, String path, String defaultValue) {
        try {
            JSONObject config = getRemoteConfig(context);
            if (config == null) {
                return defaultValue;
            }

            // For example, "api.sos.url" splits into [api, sos, url]: the loop descends into
            // objects "api" then "sos", and "url" is read from the last one. A path without dots
            // looks up a single top-level key.
            String[] keys = path.split("\\.");
            JSONObject current = config;

            for (int i = 0; i < keys.length - 1; i++) {
                String key = keys[i];
                if (current.has(key)) {
                    // If an intermediate value is not a JSON object, getJSONObject throws. The
                    // catch below logs it and the default is returned.
                    current = current.getJSONObject(key);
                } else {
                    return defaultValue;
                }
            }

            // A missing final key falls through to the default, the same as a missing intermediate
            // key.
            String finalKey = keys[keys.length - 1];
            if (current.has(finalKey)) {
                return current.getString(finalKey);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error accessing URI path: " + path, e);
        }

        return defaultValue;
    }
}
