/*
 * Wraps a native frame buffer pool and keeps Java-side records of every texture id it hands out,
 * in a set and at the head of the requesting buffer's lastTextureIds. clearEx uses those records
 * to empty each buffer's list and release each recorded id before clearing the native pool.
 * releaseUsageEx releases one id and drops it from the set, so a later clearEx does not release it
 * again.
 */
package com.linecorp.kuru;

import java.util.HashSet;

import com.annimon.stream.Stream;
import com.linecorp.kuru.impl.GroupFrameBuffer;

public class FrameBufferPool {
    private HashSet<GroupFrameBuffer> set = new HashSet<>();
    private HashSet<Integer> textureIdSet = new HashSet<>();

    public int bindFrameBufferAndGetTextureId(GroupFrameBuffer renderTargetBuffer, int width, int height) {
        this.set.add(renderTargetBuffer);
        int bindFrameBufferAndGetTextureId = bindFrameBufferAndGetTextureId(width, height);
        this.textureIdSet.add(Integer.valueOf(bindFrameBufferAndGetTextureId));
        // addFirst keeps the newest id at the head of the buffer's list.
        renderTargetBuffer.lastTextureIds.addFirst(Integer.valueOf(bindFrameBufferAndGetTextureId));
        return bindFrameBufferAndGetTextureId;
    }

    public native int bindFrameBufferAndGetTextureId(int width, int height);

    public native void clear();

    public void clearEx() {
        Stream.of(this.set).forEach(renderTargetBuffer -> renderTargetBuffer.lastTextureIds.clear());
        this.set.clear();
        // Every id still recorded is released before the native clear, and the set is then emptied
        // so the next round starts with no records.
        Stream.of(this.textureIdSet).forEach(textureId -> releaseUsage(textureId));
        this.textureIdSet.clear();
        clear();
    }

    public native void releaseUsage(int i);

    public void releaseUsageEx(int i) {
        releaseUsage(i);
        this.textureIdSet.remove(Integer.valueOf(i));
    }

    public native void setSceneFrameBuffer(int i);
}
