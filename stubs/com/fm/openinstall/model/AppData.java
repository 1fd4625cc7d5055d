/*
 * Holds a channel and the data's JSON text, unchanged.
 */
package com.fm.openinstall.model;

/* Small replacement for the OpenInstall SDK, written from its callers in AppActivity. */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    /** The parameters as a JSON object's text, or null when there are none. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel=" + channel + ", data=" + data + "}";
    }
}
