/*
 * Lists the lowercase query parameter keys that a scheme can carry, and each constant gives its
 * key string through getId.
 */
package com.linecorp.sodacam.android.scheme;

import org.jetbrains.annotations.NotNull;

public enum SchemeParamKey {
    FILTER_ID("filterid"),
    MAKEUP_ID("makeupid"),
    STYLE_ID("styleid"),
    TAB("tab"),
    CAMERA_POSITION("cameraposition"),
    BURST_SHOT("burstshot");

    @NotNull
    private final String id;

    SchemeParamKey(String id) {
        this.id = id;
    }

    public final @NotNull String getId() {
        return id;
    }
}
