/*
 * Two build variants, China and global, each with its own equality check.
 */
package com.linecorp.sodacam.android.infra.flavor;

public enum Flavors {
    CHINA,
    GLOBAL;

    public boolean isChina() {
        return this == CHINA;
    }

    public boolean isGlobal() {
        return this == GLOBAL;
    }
}
