/*
 * Calls the adapters before returning, so AppActivity's callbacks run inside getWakeUp and
 * getInstall.
 */
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

/* Small replacement for the OpenInstall SDK, written from its callers in AppActivity. */
/**
 * Wake-up parameters come from the launching link: its channel query parameter, and the other
 * query parameters as a JSON object. Install parameters come from the service's server, which
 * can't be had here, so they carry no channel and no data.
 */
public class OpenInstall {
    private static final String TAG = "OpenInstall";

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) return;
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (!"channel".equals(name)) data.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getWakeUp", e);
        }
        adapter.onWakeUp(new AppData(uri.getQueryParameter("channel"), data.toString()));
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData(null, null));
    }

    public static void reportRegister() {
        Log.i(TAG, "reportRegister");
    }
}
