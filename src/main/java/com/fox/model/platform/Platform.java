/*
 * Keeps the Activity given to init and uses it for everything else: the UUID lookup through
 * Utils.findSystemUUID, and the private SharedPreferences file that saveUserDataFromOuter writes
 * and findValueByKey reads. init must run first, because every other call dereferences sActivity.
 * findPlatformParams packs that UUID with AppActivity's version and channel into one JSON string
 * for Lua.
 */
package com.fox.model.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.Utils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Platform data for Lua: the device UUID, the user data that Lua hands over (kept merged in a
 * SharedPreferences file) and the app's own facts.
 */
public class Platform {
    private static final String TAG = "Platform";
    private static final String KEY_LOGIN_VERSION = "loginVersion";
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static String findNewVersionUUID() {
        return Utils.findSystemUUID(sActivity);
    }

    /** Merges the keys of userData, a JSON object, into the stored user data. */
    public static void saveUserDataFromOuter(String userData) {
        try {
            JSONObject json = new JSONObject(userData);
            // The editor is applied only after every key has been copied, so a JSONException part
            // way through stores nothing from this call. Stored keys that are not in userData keep
            // their old values.
            SharedPreferences.Editor editor = userData().edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, json.getString(key));
            }
            editor.apply();
        } catch (JSONException e) {
            Log.e(TAG, "saveUserDataFromOuter " + userData, e);
        }
    }

    public static String findValueByKey(String key) {
        // A key that was never saved reads as "".
        return userData().getString(key, "");
    }

    public static String findLoginVersion() {
        // Present only after Lua has saved a "loginVersion" key through saveUserDataFromOuter.
        return findValueByKey(KEY_LOGIN_VERSION);
    }

    /** The device UUID, app version and channel as a JSON object. */
    public static String findPlatformParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", findNewVersionUUID());
            json.put("version", AppActivity.getVersion());
            json.put("channel", AppActivity.getChannelID());
        } catch (JSONException e) {
            Log.e(TAG, "findPlatformParams", e);
        }
        return json.toString();
    }

    private static SharedPreferences userData() {
        return sActivity.getSharedPreferences("platform_user_data", Activity.MODE_PRIVATE);
    }
}
