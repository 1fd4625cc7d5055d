/*
 * An immutable value that NetworkConnectChangedReceiver builds for each change and passes to
 * INetListener.onNetChanged.
 */
package org.cocos2dx.net;

/**
 * The network state read on a connectivity change: whether a network is connected, and its
 * ConnectivityManager type (-1 when there is none).
 */
public class ExtNetInfo {
    public final boolean connected;
    public final int type;

    public ExtNetInfo(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }
}
