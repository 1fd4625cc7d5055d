package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
