/*
 * Counts live GL programs, framebuffers and textures in one enum singleton, using atomic counters
 * that go up on the increase calls and down on the release calls. Every method returns at once
 * unless the static debug flag has been turned on through setDebug, so only calls made after it is
 * set are counted. If the flag is turned on after resources already exist, their later releases
 * can push a counter below zero.
 */
package com.linecorp.sodacam.android.filter.engine.gpuimage.util;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public enum  LeakDebug {
    INTANCE;

    /**
     * Static, so it governs the single INTANCE, and it starts off.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        LeakDebug.debug = debug;
    }

    AtomicInteger programCount = new AtomicInteger();
    AtomicInteger bufferCount = new AtomicInteger();
    AtomicInteger textureCount = new AtomicInteger();

    HashMap<Object, AtomicInteger> objectMap = new HashMap<>();


    /**
     * Adds one per step, so a count of zero or below leaves the counter unchanged.
     */
    public void increaseFrameBuffer(Object o, int count) {
        if (!debug) {
            return;
        }

        int old = bufferCount.get();
        for (int i = 0; i < count; i++) {
            bufferCount.incrementAndGet();
        }
    }

    public void increaseProgram(Object o) {
        if (!debug) {
            return;
        }
        programCount.incrementAndGet();
    }

    public void increaseTexture(Object o, int count) {
        if (!debug) {
            return;
        }
        int old = textureCount.get();
        for (int i = 0; i < count; i++) {
            textureCount.incrementAndGet();
        }


    }

    public void releaesProgram(Object o) {
        if (!debug) {
            return;
        }
        programCount.decrementAndGet();
    }

    public void releaseFrameBuffer(Object o, int count) {
        if (!debug) {
            return;
        }
        int old = bufferCount.get();
        for (int i = 0; i < count; i++) {
            bufferCount.decrementAndGet();
        }

    }

    /**
     * Decrements once for each of the first count entries that is not -1, and stops at the end of
     * the array. For example, count 3 with {5, -1, 7} lowers the counter by 2.
     */
    public void releaseTexture(Object o, int count, int [] textures) {
        if (!debug) {
            return;
        }
        int before = textureCount.get();
        for (int i = 0; i < count && i < textures.length; i++) {
            if (textures[i] == -1) {
                continue;
            }
            textureCount.decrementAndGet();
        }

    }
}
