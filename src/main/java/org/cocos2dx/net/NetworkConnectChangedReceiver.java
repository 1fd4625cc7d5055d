/*
 * setNetListener and onReceive share only the static sListener.
 */
package org.cocos2dx.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered in the manifest for connectivity changes. Each change is read into an ExtNetInfo and
 * handed to the one listener, if any.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Holds one listener at a time: each setNetListener replaces the last, and null stops
     * delivery.
     */
    private static INetListener sListener;

    public static void setNetListener(INetListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so a setNetListener(null) after the check can't make the call
        // below hit null.
        INetListener listener = sListener;
        if (listener == null) return;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, connected is false and type is -1.
        listener.onNetChanged(new ExtNetInfo(info != null && info.isConnected(), info == null ? -1 : info.getType()));
    }
}
