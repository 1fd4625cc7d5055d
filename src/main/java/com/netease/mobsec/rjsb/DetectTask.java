/*
 * Wraps one detection run as a Callable whose call() just returns compute(). compute() optionally
 * starts from the detector's item count, then adds the result of Detector.runScan when the shared
 * static validator accepts the input. Any failure there starts an ErrorReporter instead of
 * throwing, so the caller always receives a total.
 */
package com.netease.mobsec.rjsb;

import java.util.concurrent.Callable;

public class DetectTask implements Callable {
    final Detector detector;
    private boolean countEnabled;
    private String input;

    public DetectTask(Detector detector, boolean countEnabled, String input) {
        this.detector = detector;
        this.countEnabled = countEnabled;
        this.input = input;
    }

    public Integer compute() throws Exception {
        int total = 0;
        try {
            if (this.countEnabled) {
                try {
                    total = this.detector.countItems();
                } catch (Exception e) {
                }
            }
            if (Detector.validator.isValid(this.input)) {
                total += Detector.runScan(this.detector, this.input);
            }
        } catch (Exception ex) {
            new ErrorReporter(this.detector, "4", "DynamicTask", String.valueOf(ex.getMessage())).start();
        }
        return total;
    }

    @Override
    public Object call() throws Exception {
        return compute();
    }
}
