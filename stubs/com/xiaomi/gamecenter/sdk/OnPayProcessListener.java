package com.xiaomi.gamecenter.sdk;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
