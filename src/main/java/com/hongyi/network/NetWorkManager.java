/*
 * Maps the active network to one of three codes; Utils.isNetworkConnected treats anything but
 * NETWORK_NONE as online.
 */
package com.hongyi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkManager {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE, from the active network. */
    public static int getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Every connected type other than Wi-Fi, Ethernet for example, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
