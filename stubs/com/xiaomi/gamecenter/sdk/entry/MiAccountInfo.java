package com.xiaomi.gamecenter.sdk.entry;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
