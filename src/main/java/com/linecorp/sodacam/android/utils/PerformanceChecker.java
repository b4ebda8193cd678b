/*
 * Shared timer: start stores the current time and a tag in the single instance's fields, and
 * either end overload measures the milliseconds elapsed since the latest start.
 */
package com.linecorp.sodacam.android.utils;

import java.util.Calendar;

public enum PerformanceChecker {
    INSTANCE;

    public Calendar startTime;
    public String tag = "";

    /**
     * Call before any end; until then startTime is null and end throws NullPointerException.
     */
    public void start(String tag) {
        startTime = Calendar.getInstance();
        this.tag = tag;
    }

    public void end(String msg) {
        Calendar endTime = Calendar.getInstance();
        long diffMillisecond = endTime.getTimeInMillis() - startTime.getTimeInMillis();

    }

    public void end() {
        Calendar endTime = Calendar.getInstance();
        long diffMillisecond = endTime.getTimeInMillis() - startTime.getTimeInMillis();
    }
}
