/*
 * countItems and runScan both go through count. count trims each comma-separated item, skips empty
 * ones, and adds one for each item that isPresent finds. For example, "com.a, /system/bin/su,,"
 * checks two items and returns 0, 1 or 2. A null list throws NullPointerException from split.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Counts the things of a comma-separated list whose presence on the device is a risk: installed
 * package names, or file paths (those starting with "/").
 */
public class Detector {
    public interface Validator {
        boolean isValid(String request);
    }

    /** Accepts a non-empty request. */
    public static final Validator validator = new Validator() {
        @Override
        public boolean isValid(String request) {
            return request != null && !request.isEmpty();
        }
    };

    private final Context context;
    private final String config;

    public Detector(Context context, String config) {
        this.context = context;
        this.config = config;
    }

    public int countItems() {
        return count(config);
    }

    public static int runScan(Detector detector, String input) {
        return detector.count(input);
    }

    private int count(String list) {
        int present = 0;
        for (String item : list.split(",")) {
            item = item.trim();
            if (!item.isEmpty() && isPresent(item)) present++;
        }
        return present;
    }

    private boolean isPresent(String item) {
        // A leading "/" makes the item a path, checked with File.exists. Anything else is looked
        // up as a package name, and NameNotFoundException counts as not installed.
        if (item.startsWith("/")) return new File(item).exists();
        try {
            context.getPackageManager().getPackageInfo(item, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
