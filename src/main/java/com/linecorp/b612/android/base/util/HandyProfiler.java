package com.linecorp.b612.android.base.util;

import com.linecorp.kuru.utils.StopWatch;

import unnamed.Logger2;

public class HandyProfiler {
    Logger2 logger;
    StopWatch stopWatch = new StopWatch();
    LogLevel level;
    String lastMessage;

    /**
     * The stopwatch starts as soon as the profiler is created.
     */
    public HandyProfiler(Logger2 logger) {
        this.logger = logger;
        start();
    }

    private String formatMessage(String msg) {
        return "[" + stopWatch.getElapsedTimeMillis() + " ms], " + msg;
    }

    public long getElapsedMillis() {
        return stopWatch.getElapsedTimeMillis();
    }

    public void start() {
        this.stopWatch.start();
    }

    public void logAndRestart(String message) {
        this.lastMessage = message;
        // level is null unless assigned, so messages go to info by default. No elapsed time is
        // added here.
        if (LogLevel.DEBUG.equals(level)) {
            logger.debug(message);
        } else {
            logger.info(message);
        }
        start();
    }

    /**
     * Stops the watch without restarting it. The output reads "[<elapsed> ms], msg".
     */
    public void logDebugElapsed(String msg) {
        stopWatch.stop();
        logger.debug(formatMessage(msg));
    }

    public void logInfoElapsed(String msg) {
        stopWatch.stop();
        logger.info(formatMessage(msg));
    }

    /**
     * Restarts the watch.
     */
    public void tick() {
        start();
    }

    /**
     * Stops the watch and logs msg with the time since tick at debug level.
     */
    public void tockWithDebug(String msg) {
        logDebugElapsed(msg);
    }

    /**
     * Stops the watch and logs msg with the time since tick at info level.
     */
    public void tockWithInfo(String msg) {
        logInfoElapsed(msg);
    }

    /**
     * Logs msg with the time so far at info level and keeps the watch running.
     */
    public void mark(String msg) {
        // stop only reads the time; the start stays, so the watch goes on.
        stopWatch.stop();
        logger.info(formatMessage(msg));
    }

    public enum LogLevel {DEBUG, INFO}
}
