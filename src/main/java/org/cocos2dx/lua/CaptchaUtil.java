/*
 * One shared instance keeps the Activity, listener and captcha id from init, and the box from
 * setPosition; call reads all of them. The required order is: set the static fields, then init,
 * then optionally setPosition, then call. Because init copies mCaptchaId, a later change to that
 * field needs another init. Every outcome reaches the listener: onError when the id is empty,
 * onSuccess from Pass, and onCancel from Cancel, Back or, when mIsDisappear is set, a touch
 * outside the dialog.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.UUID;

/**
 * Captcha for Lua. The verification itself is a remote service's check, which is not rebuilt:
 * call() shows a plain dialog standing in for its window, placed as setPosition says, with a
 * button that passes the check and one that cancels it.
 */
public class CaptchaUtil {
    private static final String TAG = "CaptchaUtil";
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_SUCCESS = 1;

    public static String mCaptchaId = "";
    public static boolean mIsDebug = false;
    public static int mTimeOut = 0;
    public static boolean mIsDisappear = true;

    private static CaptchaUtil sInstance;
    private Activity mActivity;
    private OnCaptchaListener mListener;
    private String mInitId;
    /**
     * The dialog window's position and size in pixels; all four stay 0 until setPosition is
     * called.
     */
    private int mLeft, mTop, mWide, mHigh;

    public interface OnCaptchaListener {
        void onSuccess(int status, String validate, String msg);

        void onError(int status, String msg);

        void onCancel(int status, String msg);
    }

    public static CaptchaUtil getInstance() {
        if (sInstance == null) sInstance = new CaptchaUtil();
        return sInstance;
    }

    public void init(Activity activity, OnCaptchaListener listener) {
        mActivity = activity;
        mListener = listener;
        mInitId = mCaptchaId;
        Log.d(TAG, "init " + mInitId + " debug=" + mIsDebug);
    }

    public void setPosition(int left, int top, int wide, int high) {
        mLeft = left;
        mTop = top;
        mWide = wide;
        mHigh = high;
    }

    public void call() {
        // Before init there is no listener to tell, so the call only logs.
        if (mListener == null) {
            Log.e(TAG, "call before init");
            return;
        }
        if (mInitId == null || "".equals(mInitId)) {
            mListener.onError(STATUS_ERROR, "captcha not initialized");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("Captcha")
                .setPositiveButton("Pass", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The validate string is a fresh random UUID of 36 characters.
                        mListener.onSuccess(STATUS_SUCCESS, UUID.randomUUID().toString(), "success");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, unlike dismiss, fires the OnCancelListener, so this button
                        // reports through onCancel just as Back or a touch outside does.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mListener.onCancel(STATUS_CANCEL, "cancel");
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mIsDisappear);
        dialog.show();
        // The box is applied only when both width and height are positive; setPosition(1, 2, 3, 0)
        // leaves the default placement.
        if (mWide > 0 && mHigh > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // With TOP | LEFT gravity, x and y are offsets from the top-left corner, so
            // setPosition(10, 20, 300, 200) gives a 300 by 200 window placed 10 right and 20 down.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = mLeft;
            params.y = mTop;
            params.width = mWide;
            params.height = mHigh;
            dialog.getWindow().setAttributes(params);
        }
    }
}
