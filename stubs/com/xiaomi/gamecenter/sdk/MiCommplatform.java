/*
 * Every listener is called before its method returns. onMainActivityCreate and
 * onMainActivityDestory do nothing, and Init always reports code 0 with an empty list.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
/**
 * Login fails unless a test has given an account; pay answers unpaid (-18003) unless a test has
 * set it paid; exit answers 10001, the player having confirmed.
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform sInstance = new MiCommplatform();
    private static MiAccountInfo sAccount;
    private static boolean sPaid;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /** For tests only: the account that login answers with, or null for a failed login. */
    public static void setAccount(MiAccountInfo account) {
        sAccount = account;
    }

    /** For tests only: whether pay answers paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(sAccount != null ? 0 : -102, sAccount);
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        Log.i(TAG, "pay amount=" + info.getAmount() + " order=" + info.getCpOrderId() + " name=" + info.getPurchaseName());
        listener.finishPayProcess(sPaid ? 0 : -18003);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
