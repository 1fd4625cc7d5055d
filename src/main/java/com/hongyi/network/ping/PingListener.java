/*
 * Receives each raw ping output from PingWrapper, on PingWrapper's background thread.
 */
package com.hongyi.network.ping;

public interface PingListener {
    /** output is what ping printed for the address at place id of the list. */
    void onResult(String output, int id);
}
