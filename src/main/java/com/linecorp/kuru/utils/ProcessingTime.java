/*
 * Times a repeated operation between start and stop calls and keeps a running average in
 * milliseconds, plus the matching frames per second. When built to depend on the log config, which
 * is the default constructor's choice, both calls do nothing unless KuruConfig logging is on, so
 * the average stays untouched.
 */
package com.linecorp.kuru.utils;

import com.linecorp.kuru.KuruConfig;

public class ProcessingTime {

    StopWatch stopWatch = new StopWatch();
    private float averageTime = 0;
    static final int WINDOW = 10;
    int count = 0;
    private final boolean dependsOnLogConfig;

    public ProcessingTime() {
        this(true);
    }

    public ProcessingTime(boolean dependsOnLogConfig) {
        this.dependsOnLogConfig = dependsOnLogConfig;
    }

    public void clear() {
        this.count = 0;
        this.averageTime = 0;
    }

    public float getAverageTime() {
        return averageTime;
    }

    public float getFps() {
        // Example: a 25 ms average gives 40 fps; with no samples the average is 0 and 0 is
        // returned instead of dividing by zero.
        return averageTime == 0 ? 0 : 1000 / averageTime;
    }

    public void start() {
        if (!KuruConfig.INSTANCE.logging && dependsOnLogConfig) {
            return;
        }

        stopWatch.start();
    }

    public void stop() {

        if (!KuruConfig.INSTANCE.logging && dependsOnLogConfig) {
            return;
        }

        stopWatch.stop();

        // running average; once WINDOW samples are reached each new sample weighs 1/WINDOW
        count = Math.min(WINDOW, count+1);
        final long took = stopWatch.getElapsedTimeMillis();
        averageTime = (averageTime * (count-1) + took) / count;
    }
}
