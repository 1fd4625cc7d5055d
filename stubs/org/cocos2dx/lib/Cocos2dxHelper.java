package org.cocos2dx.lib;

/**
 * Stand-in for the engine's helper: only its key-value store, kept as a SharedPreferences file.
 */
public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static String getStringForKey(String key, String defaultValue) {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, 0).getString(key, defaultValue);
    }
}
