/*
 * Set through NetworkConnectChangedReceiver.setNetListener and called with each connectivity
 * change read there.
 */
package org.cocos2dx.net;

public interface INetListener {
    void onNetChanged(ExtNetInfo netInfo);
}
