/*
 * One shared instance holds the Detector that init builds from the config, so init must run before
 * rise. rise passes that detector, true and the request to DetectTask, and returns call()'s result
 * as text, or "" when anything throws.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.netease.mobsec.rjsb.DetectTask;
import com.netease.mobsec.rjsb.Detector;

/**
 * Risk check for Lua: init takes the list of risky things, rise counts those present on the
 * device and those of the request.
 */
public class NetMobSecUtil {
    private static final String TAG = "NetMobSecUtil";
    private static NetMobSecUtil sInstance;
    private Detector mDetector;

    public static NetMobSecUtil getInstance() {
        if (sInstance == null) sInstance = new NetMobSecUtil();
        return sInstance;
    }

    public void init(Activity activity, String config) {
        mDetector = new Detector(activity, config);
    }

    public String rise(String req) {
        try {
            return String.valueOf(new DetectTask(mDetector, true, req).call());
        } catch (Exception e) {
            Log.e(TAG, "rise " + req, e);
            return "";
        }
    }
}
