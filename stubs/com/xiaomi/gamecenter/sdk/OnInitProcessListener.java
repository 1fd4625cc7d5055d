package com.xiaomi.gamecenter.sdk;

import java.util.List;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> loginMethods, int code);
}
