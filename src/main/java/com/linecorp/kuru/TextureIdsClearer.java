/*
 * A stateless Consumer, shared through one instance, that empties the lastTextureIds of each
 * GroupFrameBuffer passed to it.
 */
package com.linecorp.kuru;

import com.linecorp.kuru.impl.GroupFrameBuffer;

import com.annimon.stream.function.Consumer;

public final class TextureIdsClearer implements Consumer {
    public static final TextureIdsClearer INSTANCE = new TextureIdsClearer();

    private TextureIdsClearer() {}

    /**
     * Any argument that is not a GroupFrameBuffer throws ClassCastException, and null throws
     * NullPointerException.
     */
    @Override
    public final void accept(Object groupFrameBuffer) {
        ((GroupFrameBuffer) groupFrameBuffer).lastTextureIds.clear();
    }
}
