/*
 * Holds the four constructor values and logs them on one line when run. Calling run() directly
 * instead of start() logs on the caller's thread.
 */
package com.netease.mobsec.rjsb;

import android.util.Log;

/**
 * Reports a detection error off the caller's thread. There is no server to report to, so the
 * report goes to the log.
 */
public class ErrorReporter extends Thread {
    private final Detector detector;
    private final String code;
    private final String tag;
    private final String message;

    public ErrorReporter(Detector detector, String code, String tag, String message) {
        this.detector = detector;
        this.code = code;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        // Detector defines no toString, so the detector appears in Object's class-name-and-hash
        // form.
        Log.e("ErrorReporter", "code=" + code + " tag=" + tag + " message=" + message + " detector=" + detector);
    }
}
